package com.zalnerex.provider.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.zalnerex.provider.constants.CPVDConstants;
import com.zalnerex.provider.core.dto.CPVDCache;

import java.util.Map;

/**
 * 【应用】The user's managed apps ({@link CPVDConstants#URI_APP}) and app-lock flags: one flag per
 * locked app ({@link CPVDConstants#URI_APP_LOCK}) and the user's global lock switch (CPVD cache
 * entry "app_lock_global_&lt;userId&gt;").
 */
public class CPVDAppData {

    private static final String TAG = "CPVDAppData";

    private static Context context() {
        return XhBaseApplication.mContext;
    }

    private static String globalLockKey(long userId) {
        return "app_lock_global_" + userId;
    }

    public static void updateAppInfo(@NonNull Context context, long userId, @NonNull CPVDApp app) {
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("package_name", app.getPkgName());
            values.put("app_name", app.getAppName());
            values.put("version_code", app.getVersionCode());
            values.put("version_name", app.getVersionName());
            values.put("forced", app.isForced() ? 1 : 0);
            context.getContentResolver().insert(CPVDConstants.URI_APP, values);
        } catch (Exception e) {
            Log.w(TAG, "updateAppInfo failed: " + app.getPkgName(), e);
        }
    }

    /**
     * Switches the user's app lock as a whole on (apps must be unlocked) or off.
     */
    public static void updateGlobalAppLockedStatus(long userId, boolean locked) {
        CPVDCacheData.saveCache(context(), new CPVDCache(globalLockKey(userId), String.valueOf(locked)));
    }

    public static boolean getGlobalAppLockedStatus(long userId) {
        return Boolean.parseBoolean(CPVDCacheData.getCacheValue(context(), globalLockKey(userId)));
    }

    /**
     * Sets the lock flag of one app.
     */
    public static void updateAppLockStatus(long userId, @NonNull String packageName, boolean locked) {
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("package_name", packageName);
            values.put("locked", locked ? 1 : 0);
            context().getContentResolver().insert(CPVDConstants.URI_APP_LOCK, values);
        } catch (Exception e) {
            Log.w(TAG, "updateAppLockStatus failed: " + packageName, e);
        }
    }

    /**
     * Sets the lock flags of several apps: package name to "true" or "false".
     */
    public static void updateAppsLockStatus(long userId, @NonNull Map<String, String> lockStatus) {
        for (Map.Entry<String, String> entry : lockStatus.entrySet()) {
            updateAppLockStatus(userId, entry.getKey(), Boolean.parseBoolean(entry.getValue()));
        }
    }

    /**
     * Drops every lock flag of the user, the global switch included.
     */
    public static void clearAllAppLockedStatus(long userId) {
        try {
            context().getContentResolver().delete(CPVDConstants.URI_APP_LOCK, "user_id = ?",
                    new String[]{String.valueOf(userId)});
        } catch (Exception e) {
            Log.w(TAG, "clearAllAppLockedStatus failed: " + userId, e);
        }
        CPVDCacheData.removeCache(context(), globalLockKey(userId));
    }
}
