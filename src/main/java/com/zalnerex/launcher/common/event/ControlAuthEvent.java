package com.zalnerex.launcher.common.event;

/**
 * Posted when the teacher's control right on the selected class changes.
 */
public enum ControlAuthEvent {
    TRUE, FALSE
}
