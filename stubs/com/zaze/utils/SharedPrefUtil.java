// Stand-in for the zaze util library's SharedPreferences wrapper: typed get by the default value's
// type, apply (async) and commit (sync) writes by the value's type.
package com.zaze.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPrefUtil {
    private final SharedPreferences preferences;

    private SharedPrefUtil(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPrefUtil newInstance(Context context, String name) {
        return new SharedPrefUtil(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        Object value;
        if (defaultValue instanceof Integer) {
            value = preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = preferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Set) {
            value = preferences.getStringSet(key, (Set<String>) defaultValue);
        } else if (defaultValue == null || defaultValue instanceof String) {
            value = preferences.getString(key, (String) defaultValue);
        } else {
            value = preferences.getAll().get(key);
        }
        return (T) value;
    }

    public void apply(String key, Object value) {
        put(preferences.edit(), key, value).apply();
    }

    public boolean commit(String key, Object value) {
        return put(preferences.edit(), key, value).commit();
    }

    @SuppressWarnings("unchecked")
    private static SharedPreferences.Editor put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            editor.putFloat(key, ((Double) value).floatValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
        return editor;
    }
}
