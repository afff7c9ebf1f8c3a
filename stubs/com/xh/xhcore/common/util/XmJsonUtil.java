// Stand-in for the company SDK's (xhcore) JSON list helper, on gson; bad or empty JSON gives null.
package com.xh.xhcore.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class XmJsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Class<T> cls) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            XHLog.w("XmJsonUtil", "parse failed : %s", e.getMessage());
            return null;
        }
    }

    public static <T> List<T> parseJsonToList(String json, Type listType) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, listType);
        } catch (RuntimeException e) {
            XHLog.w("XmJsonUtil", "parse failed : %s", e.getMessage());
            return null;
        }
    }
}
