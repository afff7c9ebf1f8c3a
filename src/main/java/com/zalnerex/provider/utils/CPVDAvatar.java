package com.zalnerex.provider.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

/**
 * Avatar helpers of the CPVD provider.
 */
public class CPVDAvatar {

    /**
     * The text drawn on a student's avatar: the last two characters of the stored user's name (inferred), or ""
     * when no user is stored.
     */
    @NonNull
    public static String getAvatarText(@NonNull Context context) {
        CPVDUser user = CPVDUserData.getUser(context);
        String name = user == null ? null : user.getUsername();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.length() <= 2 ? name : name.substring(name.length() - 2);
    }
}
