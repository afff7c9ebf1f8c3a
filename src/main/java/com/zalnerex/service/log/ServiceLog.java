package com.zalnerex.service.log;

import android.util.Log;

/**
 * Log of the service library: logcat, tags prefixed with "Service ".
 */
public class ServiceLog {

    private static final String PREFIX = "Service ";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }
}
