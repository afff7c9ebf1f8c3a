// Stand-in for the company SDK's (xhcore) string helpers: null-safe emptiness and equality checks.
package com.xh.xhcore.common.util;

public class XHStringUtil {

    /** The text, or "" for null. */
    public static String null2Length0(String str) {
        return str == null ? "" : str;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.toString().equals(b.toString());
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equalsIgnoreCase(b);
    }
}
