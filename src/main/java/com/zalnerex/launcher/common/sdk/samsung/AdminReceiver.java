package com.zalnerex.launcher.common.sdk.samsung;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnerex.system.common.log.MdmLog;

/**
 * The launcher's own device-administrator receiver: it logs when the system grants or withdraws
 * the administrator rights.
 */
public class AdminReceiver extends DeviceAdminReceiver {

    private static final String TAG = "Debug[Lc] ";

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        MdmLog.i(TAG, "设备管理器已激活");
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        MdmLog.i(TAG, "设备管理器已解除");
    }
}
