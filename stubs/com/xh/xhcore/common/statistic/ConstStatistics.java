// Stand-in for the company SDK's (xhcore) statistics constants: the log catcher's directories on
// external storage and the base type of whole-link bury events. Kept in the SDK's Kotlin-object
// shape: INSTANCE for the instance getter, static getters for the paths.
package com.xh.xhcore.common.statistic;

import android.os.Environment;

public final class ConstStatistics {
    public static final ConstStatistics INSTANCE = new ConstStatistics();

    private static final int WHOLE_LINK_BASE_TYPE = 1000;

    private ConstStatistics() {
    }

    private static String logRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.xh.logcatcher/local/logs";
    }

    public int getWHOLE_LINK_BASE_TYPE() {
        return WHOLE_LINK_BASE_TYPE;
    }

    public static String getBURY_LOG_PATH() {
        return logRoot() + "/bury";
    }

    public static String getAPP_ERROR_LOG_PATH() {
        return logRoot() + "/appError";
    }

    public static String getNETWORK_ERROR_LOG_PATH() {
        return logRoot() + "/networkError";
    }

    public static String getCRASH_LOG_PATH() {
        return logRoot() + "/crash";
    }
}
