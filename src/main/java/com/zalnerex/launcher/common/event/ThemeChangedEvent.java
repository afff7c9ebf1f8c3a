package com.zalnerex.launcher.common.event;

/**
 * Posted when the home theme must be chosen again (the night curfew started or ended).
 */
public class ThemeChangedEvent {
}
