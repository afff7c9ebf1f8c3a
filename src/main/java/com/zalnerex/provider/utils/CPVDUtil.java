/*
 * Shares one Gson instance for JSON conversion. parseJson returns null for empty input or JSON
 * that fails to parse; objToJson returns null for a null object.
 */
package com.zalnerex.provider.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

/**
 * JSON and string helpers of the CPVD provider.
 */
public class CPVDUtil {

    private static final String TAG = "CPVDUtil";
    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();

    @Nullable
    public static <T> T parseJson(@Nullable String json, @NonNull Class<T> clazz) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Log.w(TAG, "parseJson failed: " + clazz.getName(), e);
            return null;
        }
    }

    @Nullable
    public static String objToJson(@Nullable Object obj) {
        if (obj == null) {
            return null;
        }
        return GSON.toJson(obj);
    }

    /**
     * The string, or "" for null.
     */
    @NonNull
    public static String parserString(@Nullable String value) {
        // Lets callers put the result straight into text fields without null checks.
        return value == null ? "" : value;
    }
}
