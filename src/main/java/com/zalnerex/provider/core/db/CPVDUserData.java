/*
 * Reads and writes the current user through two stores: a key-value cache holding the user as JSON
 * under the fixed key "user", and a content provider at the user URI. getUser tries the cache
 * first and falls back to the provider's first row. saveUser writes the cache and, only when that
 * succeeds, replaces the provider rows. getSession derives the access token from getUser.
 */
package com.zalnerex.provider.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalnerex.provider.constants.CPVDConstants;
import com.zalnerex.provider.core.dto.CPVDCache;
import com.zalnerex.provider.core.dto.CPVDUser;
import com.zalnerex.provider.utils.CPVDUtil;

/**
 * 【user高速缓存类】
 *
 */

public class CPVDUserData {
    @SuppressWarnings("ConstantConditions")
    @NonNull
    public static String getSession(@NonNull Context context) {
        CPVDUser user = getUser(context);
        // With no user from either store the session is the empty string rather than null.
        return user == null ? "" : CPVDUtil.parserString(user.getAccessToken());
    }

    /**
     * 1、先从缓存中获取
     * 2、如果没有，我们可以通过解析 {@link CPVDConstants#URI_USER} 来获取
     */
    @Nullable
    public static CPVDUser getUser(@NonNull Context context) {
        CPVDUser user = CPVDUtil.parseJson(CPVDCacheData.getCacheValue(context, getKey()), CPVDUser.class);
        if (user == null) {
            try {
                // Only the first row is read; a failing query is printed and leaves user null, so
                // the caller gets the same result as from an empty provider.
                Cursor cursor = context.getContentResolver().query(CPVDConstants.URI_USER, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        user = CPVDUserDao.dealCursorPub(cursor);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    public static void saveUser(Context context, CPVDUser user) {
        if (CPVDCacheData.saveCache(context, new CPVDCache(getKey(), CPVDUtil.objToJson(user)))) {
            try {
                ContentValues value = new ContentValues();
                value.put("user_id", user.getUserId());
                value.put("user_name", user.getUsername());
                value.put("user_type", user.getUserType());
                value.put("phone", user.getPhone());
                value.put("school_id", user.getSchoolId());
                value.put("school_name", user.getSchoolName());
                value.put("group_id", user.getGroupId());
                value.put("session", user.getAccessToken());
                value.put("host", user.getHost());
                value.put("ip1", user.getIp1());
                value.put("ip2", user.getIp2());
                value.put("ip3", user.getIp3());
                value.put("account_name", user.getAccountName());
                value.put("password", user.getPassword());
                // Deleting before inserting keeps at most one row, matching getUser's read of the
                // first row; if the insert throws, the table stays empty while the cache already
                // holds the new user.
                context.getContentResolver().delete(CPVDConstants.URI_USER, null, null);
                context.getContentResolver().insert(CPVDConstants.URI_USER, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static void clearCache() {
    }

    public static String getKey() {
        return "user";
    }
}
