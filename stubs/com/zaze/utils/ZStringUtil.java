// Stand-in for the zaze util library's string helpers: String.format, null-safe toString and a
// lenient int parse (0 when the text is not a number).
package com.zaze.utils;

public class ZStringUtil {

    public static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        return String.format(format, args);
    }

    public static String parseString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * The text of obj, or defaultValue when obj is null or its text is empty.
     */
    public static String parseString(Object obj, String defaultValue) {
        String text = parseString(obj);
        return text.isEmpty() ? defaultValue : text;
    }

    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
