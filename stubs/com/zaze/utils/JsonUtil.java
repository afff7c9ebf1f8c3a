// Stand-in for the zaze util library's JSON helpers, on gson (org.json for JSONArray); text that is
// empty or does not parse gives null.
package com.zaze.utils;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONArray;

import java.lang.reflect.Type;
import java.util.Collection;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String objToJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            Log.w("JsonUtil", "parseJson failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * listType is the full list type, e.g. a ParameterizedType of List with the element class.
     */
    public static <T> java.util.List<T> parseJsonToList(String json, Type listType) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, listType);
        } catch (RuntimeException e) {
            Log.w("JsonUtil", "parseJsonToList failed: " + e.getMessage());
            return null;
        }
    }

    public static JSONArray toJsonArray(Collection<?> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Object value : values) {
                array.put(value);
            }
        }
        return array;
    }

    public static JSONArray toJsonArray(Object[] values) {
        return toJsonArray(values == null ? null : java.util.Arrays.asList(values));
    }
}
