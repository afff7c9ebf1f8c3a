package com.zalnerex.launcher.common.event;

/**
 * Posted when the network changed; netType is a NetworkType constant (10 Wi-Fi, 20 mobile, ...).
 */
public class WifiEvent {
    private final int netType;

    public WifiEvent(int netType) {
        this.netType = netType;
    }

    public int getNetType() {
        return netType;
    }
}
