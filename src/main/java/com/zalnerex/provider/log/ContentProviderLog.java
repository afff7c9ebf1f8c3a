package com.zalnerex.provider.log;

import android.util.Log;

/**
 * Log of the CPVD content provider and its broadcasts.
 */
public class ContentProviderLog {
    private static final String TAG = "CPVD";

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }
}
