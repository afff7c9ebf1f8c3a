package com.zalnerex.provider.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalnerex.provider.constants.CPVDConstants;
import com.zalnerex.provider.core.dto.CPVDCache;

/**
 * 【高速缓存】Key-value entries shared by the platform apps through
 * {@link CPVDConstants#URI_CACHE}.
 */
public class CPVDCacheData {

    private static final String TAG = "CPVDCacheData";

    /**
     * Stores the entry, replacing the value kept under the same key.
     *
     * @return true once the provider stored it
     */
    public static boolean saveCache(@NonNull Context context, @NonNull CPVDCache cache) {
        try {
            ContentValues values = new ContentValues();
            values.put("key", cache.getKey());
            values.put("value", cache.getValue());
            return context.getContentResolver().insert(CPVDConstants.URI_CACHE, values) != null;
        } catch (Exception e) {
            Log.w(TAG, "saveCache failed: " + cache.getKey(), e);
            return false;
        }
    }

    /**
     * The value stored under key, or null.
     */
    @Nullable
    public static String getCacheValue(@NonNull Context context, @NonNull String key) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CPVDConstants.URI_CACHE, new String[]{"value"},
                    "key = ?", new String[]{key}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "getCacheValue failed: " + key, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Removes the entry kept under key.
     */
    public static void removeCache(@NonNull Context context, @NonNull String key) {
        try {
            context.getContentResolver().delete(CPVDConstants.URI_CACHE, "key = ?", new String[]{key});
        } catch (Exception e) {
            Log.w(TAG, "removeCache failed: " + key, e);
        }
    }
}
