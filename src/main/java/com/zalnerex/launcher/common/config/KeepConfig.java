/*
 * Keeps string settings in the private keep_config preferences file, looked up through the
 * application on each call, behind one shared instance.
 */
package com.zalnerex.launcher.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnerex.launcher.common.base.BaseApplication;

/**
 * Settings of the device that are kept across logins (e.g. which explanations were already shown).
 */
public class KeepConfig {

    private static final KeepConfig INSTANCE = new KeepConfig();

    public static KeepConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences("keep_config", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T> T getProperty(String key) {
        // The cast is unchecked, so a stored value of another type fails with ClassCastException
        // at the caller; a missing key gives null.
        return (T) preferences().getAll().get(key);
    }

    public void setProperty(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
