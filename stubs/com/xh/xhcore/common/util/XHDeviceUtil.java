// Stand-in for the company SDK's (xhcore) device helpers: the device UUID is a random UUID made on
// first use and kept in the app's SharedPreferences, so it stays the same across starts.
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XHDeviceUtil {
    private static final String PREF_FILE = "xh_device";
    private static final String KEY_UUID = "device_uuid";

    public static synchronized String getUUID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }
}
