/*
 * Reads and writes one message row per user and app through the content resolver at URI_MESSAGE.
 * getMessage maps the first matching row into a CPVDMessage, readAllMessage sets its unread count
 * to 0, and receiverMessage stamps the current time and inserts the whole row. Each method catches
 * resolver exceptions and logs them, so callers get null or nothing back instead of an exception.
 */
package com.zalnerex.provider.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalnerex.provider.constants.CPVDConstants;
import com.zalnerex.provider.core.dto.CPVDMessage;

/**
 * 【消息】Unread messages of each user per app, shared through {@link CPVDConstants#URI_MESSAGE}.
 */
public class CPVDMessageData {

    private static final String TAG = "CPVDMessageData";
    /**
     * Mirrors the message table's primary key; selection args must be given as user id first, then
     * package name.
     */
    private static final String WHERE = "user_id = ? AND package_name = ?";

    @Nullable
    public static CPVDMessage getMessage(@NonNull Context context, long userId, @NonNull String packageName) {
        Cursor cursor = null;
        try {
            // The projection order fixes the indexes read below: 0 unread_count, 1 message, 2
            // update_time.
            cursor = context.getContentResolver().query(CPVDConstants.URI_MESSAGE,
                    new String[]{"unread_count", "message", "update_time"},
                    WHERE, new String[]{String.valueOf(userId), packageName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                CPVDMessage message = new CPVDMessage(userId, packageName, cursor.getInt(0));
                message.setMessage(cursor.getString(1));
                message.setUpdateTime(cursor.getLong(2));
                return message;
            }
        } catch (Exception e) {
            Log.w(TAG, "getMessage failed: " + packageName, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the cursor is null or has no rows, and after a caught exception.
        return null;
    }

    /**
     * Marks every message of the app as read.
     */
    public static void readAllMessage(@NonNull Context context, long userId, @NonNull String packageName) {
        try {
            ContentValues values = new ContentValues();
            values.put("unread_count", 0);
            // Only the unread count is sent, so the stored message text and update time stay as
            // they were.
            context.getContentResolver().update(CPVDConstants.URI_MESSAGE, values,
                    WHERE, new String[]{String.valueOf(userId), packageName});
        } catch (Exception e) {
            Log.w(TAG, "readAllMessage failed: " + packageName, e);
        }
    }

    /**
     * Stores a received message (JSON) with the message's unread count.
     */
    public static void receiverMessage(@NonNull Context context, @NonNull CPVDMessage message, @Nullable String messageEntity) {
        try {
            // The caller's message object is changed in place, so it carries the new text and
            // timestamp after the call even if the insert fails.
            message.setMessage(messageEntity);
            message.setUpdateTime(System.currentTimeMillis());
            ContentValues values = new ContentValues();
            values.put("user_id", message.getUserId());
            values.put("package_name", message.getPackageName());
            values.put("unread_count", message.getUnReadCount());
            values.put("message", messageEntity);
            values.put("update_time", message.getUpdateTime());
            // The unread count is stored exactly as the caller set it; this method does not add to
            // any earlier count.
            context.getContentResolver().insert(CPVDConstants.URI_MESSAGE, values);
        } catch (Exception e) {
            Log.w(TAG, "receiverMessage failed: " + message.getPackageName(), e);
        }
    }
}
