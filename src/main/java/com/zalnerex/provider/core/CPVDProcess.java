package com.zalnerex.provider.core;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zalnerex.provider.constants.CPVDConstants;

/**
 * 【CPVD 进程通知】Platform events the launcher announces to the other platform apps.
 */
public class CPVDProcess {

    /**
     * The session works again (a login succeeded): the apps may drop a "session failed" state.
     */
    public static void reSetSessionSuccess(@NonNull Context context) {
        Intent intent = new Intent(CPVDConstants.ACTION_SESSION_RESET);
        context.sendBroadcast(intent);
    }

    /**
     * A resource changed on the server: the app whose code starts the data code (first 8
     * characters) reloads it.
     */
    public static void resourceUpdate(@NonNull Context context, String appCode, String dataCode) {
        Intent intent = new Intent(CPVDConstants.ACTION_RESOURCE_UPDATE);
        intent.putExtra(CPVDConstants.EXTRA_APP_CODE, appCode);
        intent.putExtra(CPVDConstants.EXTRA_DATA_CODE, dataCode);
        context.sendBroadcast(intent);
    }

    /**
     * The session failed (the server refused the token): the apps drop their user data and ask for a login.
     */
    public static void sessionFailed(@NonNull Context context) {
        context.sendBroadcast(new Intent(CPVDReceiver.ACTION_SESSION_FAILED));
    }
}
