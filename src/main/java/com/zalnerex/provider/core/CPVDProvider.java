/*
 * Serves the five CPVD tables through one content URI each, backed by the database helper made in
 * onCreate. table() turns a URI into its table name through the matcher, so each operation on an
 * unknown URI throws IllegalArgumentException. Queries register their URI for change notification.
 * Insert, update and delete notify that URI when they change rows, so observers of a table's
 * cursors see the writes.
 */
package com.zalnerex.provider.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalnerex.provider.constants.CPVDConstants;
import com.zalnerex.provider.core.db.CPVDDbHelper;

/**
 * 【CPVD】The content provider the launcher hosts for the platform apps. Each URI of
 * {@link CPVDConstants} names one table; query, update and delete take the caller's selection with
 * its arguments, and insert replaces the row with the same key.
 */
public class CPVDProvider extends ContentProvider {

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] TABLES = {
            CPVDConstants.TABLE_USER,
            CPVDConstants.TABLE_CACHE,
            CPVDConstants.TABLE_MESSAGE,
            CPVDConstants.TABLE_APP,
            CPVDConstants.TABLE_APP_LOCK
    };

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(CPVDConstants.AUTHORITY, TABLES[i], i);
        }
    }

    private CPVDDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new CPVDDbHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        // UriMatcher.NO_MATCH is -1, so a negative code means the URI is not one of the tables.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        if (getContext() != null) {
            // Ties the cursor to the URI, so a notifyChange from a write reaches the content
            // observers of this cursor.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Every table reports a directory type, for example
        // vnd.android.cursor.dir/vnd.com.zalnerex.provider.cpvd.user.
        return "vnd.android.cursor.dir/vnd." + CPVDConstants.AUTHORITY + "." + table(uri);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // CONFLICT_REPLACE deletes any row that clashes on a unique key before inserting.
        // insertWithOnConflict returns -1 on failure.
        long id = db.insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        // Nothing is notified when no row matched.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
