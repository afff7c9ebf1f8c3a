/*
 * Parses JSON strings into objects or lists through one shared Gson instance, and turns objects
 * back into JSON. Null or empty input and any exception thrown while parsing give null, with a
 * warning logged, so callers check for null instead of catching.
 */
package com.zalnerex.service.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalnerex.service.log.ServiceLog;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON helpers of the service library (Gson). Unparsable input gives null.
 */
public class ServiceJsonUtil {

    private static final String TAG = "ServiceJsonUtil";
    private static final Gson GSON = new Gson();

    @Nullable
    public static <T> T parseJson(@Nullable String json, Class<T> clazz) {
        // TextUtils.isEmpty treats null and "" alike, so Gson is never called for either.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            ServiceLog.w(TAG, "parseJson failed (" + clazz.getSimpleName() + "): " + e.getMessage());
            return null;
        }
    }

    /**
     * @param type the list type, e.g. {@code new TypeToken<List<ServiceAddress>>(){}.getType()}
     */
    @Nullable
    public static <T> List<T> parseJsonToList(@Nullable String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The result is typed by the caller's assignment, so the element class comes from the
            // given type and is not checked against T here.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            ServiceLog.w(TAG, "parseJsonToList failed: " + e.getMessage());
            return null;
        }
    }

    public static String objToJson(@Nullable Object obj) {
        // Gson writes a null object as the string "null".
        return GSON.toJson(obj);
    }
}
