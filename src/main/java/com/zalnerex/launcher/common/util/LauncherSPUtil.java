/*
 * Stores launcher settings as key-value pairs, mostly in one preferences file through the generic
 * get and put, which the typed accessors wrap. Stored times read as 0 until first written. Some
 * keys are scoped: the register flag by device id, the push client id by the current user id, and
 * new-app flags by app id, where the CacheManager cache takes precedence over the preference. Tip
 * counts live in their own user_replenish_count file keyed by user id.
 */
package com.zalnerex.launcher.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHStringUtil;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.base.XhApplication;
import com.zalnerex.launcher.common.cache.CacheManager;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zaze.utils.SharedPrefUtil;

public class LauncherSPUtil {

    private static final String LAUNCHER_NEW_APP = "launcher_new_app_";

    public static void setUpdateTimeByKey(String key) {
        // Each key gets its own entry under key plus "_update_time", and getUpdateTimeByKey reads
        // 0 until this has run once for that key.
        put(key + "_update_time", System.currentTimeMillis());
    }

    public static long getUpdateTimeByKey(String key) {
        return get(key + "_update_time", 0L);
    }

    public static void setCheckUpdateTime() {
        put("check_update_time", System.currentTimeMillis());
    }

    public static long getCheckUpdateTime() {
        return get("check_update_time", 0L);
    }

    public static void setCheckControlUpdateTime() {
        put("check_control_update_time", System.currentTimeMillis());
    }

    public static long getCheckControlUpdateTime() {
        return get("check_control_update_time", 0L);
    }

    @NonNull
    public static Long getLatelyUseDate() {
        return get("lately_use_date", 0L);
    }

    public static void setLatelyUseDate(Long latelyUseDate) {
        put("lately_use_date", latelyUseDate);
    }

    public static void setStatisticsLogUploadTime(long statisticsLogUploadTime) {
        put("statistics_log_upload_time", statisticsLogUploadTime);
    }

    public static long getStatisticsLogUploadTime() {
        return get("statistics_log_upload_time", 0L);
    }

    public static void setLocationInfo(String locationInfo) {
        put("location_info", locationInfo);
    }

    public static String getLocationInfo() {
        return get("location_info", "");
    }

    public static void updateNewAppStatus(String appId, boolean isNew) {
        // Writes both stores; isNewApp reads the cache first and falls back to preferences only
        // when the cached text is empty.
        CacheManager.saveCache(LAUNCHER_NEW_APP + appId, String.valueOf(isNew));
        put(LAUNCHER_NEW_APP + appId, isNew);
    }

    public static boolean isNewApp(String appId) {
        String cache = CacheManager.getCache(LAUNCHER_NEW_APP + appId);
        if (TextUtils.isEmpty(cache)) {
            return get(LAUNCHER_NEW_APP + appId, false);
        } else {
            // Only "true", in any letter case, gives true; any other non-empty cached text gives
            // false without checking preferences.
            return Boolean.parseBoolean(cache);
        }
    }

    // 注册标记按 deviceId 区分
    private static String registerKey() {
        // A different device id gives a different key, so isRegister reads false again until
        // toRegister runs for that device.
        return "launcher_register_device_" + XhApplication.getInstance().getDeviceId_2();
    }

    public static boolean isRegister() {
        // Registered means any non-empty value is stored under the key, and toRegister stores the
        // current user id as text.
        return !XHStringUtil.isEmpty(get(registerKey(), ""));
    }

    public static void toRegister() {
        put(registerKey(), String.valueOf(SessionData.getUserId()));
    }

    private static String clientIdKey() {
        // The key depends on the user id at call time, so each user keeps a separate stored client
        // id.
        return "launcher_push_client_id_" + SessionData.getUserId();
    }

    public static boolean isClientChanged(String clientId) {
        // With nothing stored the comparison is against "", so any non-empty id counts as changed,
        // and so does a null id, because TextUtils.equals(null, "") is false.
        return !TextUtils.equals(clientId, get(clientIdKey(), ""));
    }

    public static void updateClientId(String clientId) {
        put(clientIdKey(), clientId);
    }

    private static SharedPrefUtil getReplenishCountSp() {
        return SharedPrefUtil.newInstance(BaseApplication.getInstance(), "user_replenish_count");
    }

    public static int increaseTipReplenishCount(@Nullable String userId) {
        // Example: a stored count of 2 gives 3, which is written and returned. A null or empty
        // userId writes nothing and returns -1, while getTipReplenishCount returns 0 for it.
        if (!TextUtils.isEmpty(userId)) {
            int count = getTipReplenishCount(userId) + 1;
            getReplenishCountSp().commit(userId, count);
            return count;
        }
        return -1;
    }

    public static int getTipReplenishCount(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            return getReplenishCountSp().get(userId, 0);
        }
        return 0;
    }

    public static long getRemoteMessageListVersion() {
        return get("message_list_remote_version", 0L);
    }

    public static void putRemoteMessageListVersion(long version) {
        put("message_list_remote_version", version);
    }

    public static <T> T get(String key, T defaultObject) {
        try {
            // Any exception while reading returns defaultObject, so callers never see a read
            // failure.
            return SharedPrefUtil.newInstance(XhBaseApplication.mContext, buildFileName()).get(key, defaultObject);
        } catch (Exception e) {
            return defaultObject;
        }
    }

    public static void put(String key, Object value) {
        // A null value is dropped silently, so put cannot remove or clear a key.
        if (value == null) return;
        SharedPrefUtil.newInstance(XhBaseApplication.mContext, buildFileName()).apply(key, value);
    }

    public static SharedPreferences getSharedPreferences() {
        // This is the same "share_data" file that get and put use.
        return XhBaseApplication.mContext.getSharedPreferences(buildFileName(), Context.MODE_PRIVATE);
    }

    private static String buildFileName() {
        // The one file name for get, put and getSharedPreferences; changing it would leave values
        // stored under the old name unread.
        return "share_data";
    }
}
