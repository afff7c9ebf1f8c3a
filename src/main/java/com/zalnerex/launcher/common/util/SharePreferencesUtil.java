/*
 * Reads and writes key/value pairs in the preferences file named by buildFileName, through
 * XhBaseApplication.mContext; get, put and getSharedPreferences all use that same file.
 */
package com.zalnerex.launcher.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.zaze.utils.SharedPrefUtil;

public class SharePreferencesUtil {

    /**
     * 获取保存的数据
     */
    public static <T> T get(String key, T defaultObject) {
        SharedPrefUtil prefUtil = SharedPrefUtil.newInstance(XhBaseApplication.mContext, buildFileName());
        return prefUtil.get(key, defaultObject);
    }

    /**
     * 保存数据, 值为空时不保存
     */
    public static void put(String key, Object value) {
        // A null value is ignored, so put cannot be used to clear a stored key.
        if (value == null) {
            return;
        }

        SharedPrefUtil prefUtil = SharedPrefUtil.newInstance(XhBaseApplication.mContext, buildFileName());
        prefUtil.apply(key, value);
    }

    public static SharedPreferences getSharedPreferences() {
        return XhBaseApplication.mContext.getSharedPreferences(buildFileName(), Context.MODE_PRIVATE);
    }

    private static String buildFileName() {
        return "share_data";
    }
}
