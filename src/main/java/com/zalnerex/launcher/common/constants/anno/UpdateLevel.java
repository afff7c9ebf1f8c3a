package com.zalnerex.launcher.common.constants.anno;

/**
 * Update level of an app task; the server value is the ordinal (0 normal, 1 force).
 */
public enum UpdateLevel {
    /**
     * 普通更新
     */
    NORMAL,
    /**
     * 强制更新
     */
    FORCE
}
