package com.zalnerex.launcher.common.event;

/**
 * Result of a device-management licence activation.
 */
public class LicenseEvent {
    private final boolean success;

    public LicenseEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
