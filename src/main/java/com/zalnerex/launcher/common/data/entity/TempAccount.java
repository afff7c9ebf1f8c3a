/*
 * Carries a token together with a user id and school id as one Serializable value; the three
 * fields are assigned only by the constructor and read through getters.
 */
package com.zalnerex.launcher.common.data.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class TempAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;

    private int userId;

    private int schoolId;

    public TempAccount(@NonNull String token, int userId, int schoolId) {
        this.token = token;
        this.userId = userId;
        this.schoolId = schoolId;
    }

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }

    public int getSchoolId() {
        return schoolId;
    }
}
