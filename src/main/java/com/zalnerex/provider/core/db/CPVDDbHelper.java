/*
 * Opens the SQLite file cpvd.db at schema version 1 and, when the file is first created, builds
 * five tables: users, a key-value cache, per-app messages, managed apps and app locks. Table names
 * come from CPVDConstants, while the column names here must match the ContentValues keys and
 * selections that the CPVD*Data classes use.
 */
package com.zalnerex.provider.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnerex.provider.constants.CPVDConstants;

/**
 * The SQLite database behind {@link com.zalnerex.provider.core.CPVDProvider}.
 */
public class CPVDDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cpvd.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored in an existing file; a higher
     * value makes it call onUpgrade instead of onCreate.
     */
    private static final int DB_VERSION = 1;

    public CPVDDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only _id is a key here, so user_id has no uniqueness constraint.
        db.execSQL("CREATE TABLE " + CPVDConstants.TABLE_USER + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, user_name TEXT, user_type INTEGER, "
                + "phone TEXT, school_id INTEGER, school_name TEXT, group_id INTEGER, session TEXT, host TEXT, "
                + "ip1 TEXT, ip2 TEXT, ip3 TEXT, account_name TEXT, password TEXT)");
        // key is the primary key, so each cache key holds at most one row.
        db.execSQL("CREATE TABLE " + CPVDConstants.TABLE_CACHE + " ("
                + "key TEXT PRIMARY KEY, value TEXT)");
        // The composite key allows one row per user and package, which is why message reads and
        // updates select on both columns.
        db.execSQL("CREATE TABLE " + CPVDConstants.TABLE_MESSAGE + " ("
                + "user_id INTEGER, package_name TEXT, unread_count INTEGER, message TEXT, update_time INTEGER, "
                + "PRIMARY KEY (user_id, package_name))");
        db.execSQL("CREATE TABLE " + CPVDConstants.TABLE_APP + " ("
                + "user_id INTEGER, package_name TEXT, app_name TEXT, version_code INTEGER, version_name TEXT, "
                + "forced INTEGER, PRIMARY KEY (user_id, package_name))");
        db.execSQL("CREATE TABLE " + CPVDConstants.TABLE_APP_LOCK + " ("
                + "user_id INTEGER, package_name TEXT, locked INTEGER, PRIMARY KEY (user_id, package_name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
