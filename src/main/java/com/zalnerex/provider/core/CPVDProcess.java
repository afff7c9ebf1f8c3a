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
}
