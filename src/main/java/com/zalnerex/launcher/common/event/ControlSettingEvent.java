package com.zalnerex.launcher.common.event;

/**
 * Posted when the control plan of a class was changed.
 */
public class ControlSettingEvent {
}
