// Stand-in for the company SDK's (xhcore) logger: writes to android.util.Log; a message with
// arguments is formatted with String.format.
package com.xh.xhcore.common.util;

import android.util.Log;

public class XHLog {

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        return String.format(msg, args);
    }
}
