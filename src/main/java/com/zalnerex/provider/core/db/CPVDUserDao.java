/*
 * Turns the cursor's current row into a CPVDUser, looking up each column by name so the cursor may
 * carry any projection. Absent or NULL columns become null for text and 0 for numbers. The method
 * neither moves nor closes the cursor; positioning it on a row and closing it stay with the
 * caller.
 */
package com.zalnerex.provider.core.db;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.zalnerex.provider.core.dto.CPVDUser;

/**
 * Reads the user row of {@link com.zalnerex.provider.constants.CPVDConstants#URI_USER}.
 */
public class CPVDUserDao {

    /**
     * The user at the cursor's current row (the columns that {@link CPVDUserData#saveUser} writes).
     */
    @NonNull
    public static CPVDUser dealCursorPub(@NonNull Cursor cursor) {
        CPVDUser user = new CPVDUser();
        user.setUserId(getLong(cursor, "user_id"));
        user.setUsername(getString(cursor, "user_name"));
        // user_type is read as a long and narrowed to int, so values outside the int range wrap.
        user.setUserType((int) getLong(cursor, "user_type"));
        user.setPhone(getString(cursor, "phone"));
        user.setSchoolId(getLong(cursor, "school_id"));
        user.setSchoolName(getString(cursor, "school_name"));
        user.setGroupId(getLong(cursor, "group_id"));
        // The access token lives in the column named session.
        user.setAccessToken(getString(cursor, "session"));
        user.setHost(getString(cursor, "host"));
        user.setIp1(getString(cursor, "ip1"));
        user.setIp2(getString(cursor, "ip2"));
        user.setIp3(getString(cursor, "ip3"));
        user.setAccountName(getString(cursor, "account_name"));
        user.setPassword(getString(cursor, "password"));
        return user;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for a column not in the projection, which the index < 0 test
        // turns into null.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }
}
