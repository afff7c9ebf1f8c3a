// Stand-in for the zaze util library's device helper: the device's telephony id (IMEI), where it has one.
package com.zaze.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    /**
     * The telephony device id, or "" on a device without telephony or without the permission to read it.
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }
}
