// Stand-in for the company SDK's (xhcore) JSON helper, on gson; a parse failure gives null.
package com.xh.xhcore.common.util;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T parseObject(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            XHLog.w("JsonUtil", "parse failed : %s", e.getMessage());
            return null;
        }
    }

    public static String toJsonString(Object object) {
        if (object == null) {
            return null;
        }
        return GSON.toJson(object);
    }
}
