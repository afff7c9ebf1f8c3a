package com.zalnerex.launcher.common.constants;

/**
 * Network access of an app in a firewall roster; callers store the ordinal.
 */
public enum Network {
    /**
     * 禁止联网
     */
    FORBIDDEN,
    /**
     * 允许 wifi 和移动网络
     */
    WIFI_AND_MOBILE
}
