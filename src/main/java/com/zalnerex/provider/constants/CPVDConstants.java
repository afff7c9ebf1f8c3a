package com.zalnerex.provider.constants;

import android.net.Uri;

/**
 * 【CPVD 常量】The shared content provider (CPVD) that the launcher hosts for the other apps of the
 * school platform: its authority, the table URIs and the broadcast actions.
 */
public class CPVDConstants {

    public static final String AUTHORITY = "com.zalnerex.provider.cpvd";

    public static final String TABLE_USER = "user";
    public static final String TABLE_CACHE = "cache";
    public static final String TABLE_MESSAGE = "message";
    public static final String TABLE_APP = "app";
    public static final String TABLE_APP_LOCK = "app_lock";

    /**
     * The logged-in user (one row).
     */
    public static final Uri URI_USER = uri(TABLE_USER);
    /**
     * Key-value cache shared by the platform apps.
     */
    public static final Uri URI_CACHE = uri(TABLE_CACHE);
    /**
     * Unread messages per user and app.
     */
    public static final Uri URI_MESSAGE = uri(TABLE_MESSAGE);
    /**
     * The apps the platform manages for a user.
     */
    public static final Uri URI_APP = uri(TABLE_APP);
    /**
     * The app-lock flags per user and app.
     */
    public static final Uri URI_APP_LOCK = uri(TABLE_APP_LOCK);

    /**
     * Broadcast after a login succeeded again, so the apps drop a failed session.
     */
    public static final String ACTION_SESSION_RESET = "com.zalnerex.cpvd.session_reset";
    /** A resource changed on the server; extras {@link #EXTRA_APP_CODE}, {@link #EXTRA_DATA_CODE} (inferred). */
    public static final String ACTION_RESOURCE_UPDATE = "com.zalnerex.cpvd.resource_update";
    public static final String EXTRA_APP_CODE = "appCode";
    public static final String EXTRA_DATA_CODE = "dataCode";

    private static Uri uri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }
}
