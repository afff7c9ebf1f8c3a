package com.zalnerex.launcher.common.event;

/**
 * Posted when the screen turns off in a student session.
 */
public class ScreenOffEvent {
}
