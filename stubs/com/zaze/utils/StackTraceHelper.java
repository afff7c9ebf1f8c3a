// Stand-in for the zaze util library's stack-trace helper: the throwable's full stack trace as text.
package com.zaze.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceHelper {

    /**
     * The throwable's stack trace (with its causes), or "" for null.
     */
    public static String getErrorMsg(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
