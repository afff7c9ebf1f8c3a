// Stand-in for the maker's vendor device-management SDK (com.zalnerex.system): its log, which writes
// the SDK's messages to logcat under an "MDM" prefix.
package com.zalnerex.system.common.log;

import android.util.Log;

public class MdmLog {

    private static final String PREFIX = "MDM ";

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }
}
