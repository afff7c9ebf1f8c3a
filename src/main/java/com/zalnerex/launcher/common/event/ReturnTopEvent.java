package com.zalnerex.launcher.common.event;

/**
 * Posted when the launcher comes back to the top (home pressed while it is in front).
 */
public class ReturnTopEvent {
}
