package com.zalnerex.provider.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalnerex.provider.constants.CPVDConstants;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.log.ContentProviderLog;

/**
 * Receives the platform's CPVD broadcasts (resource update, session reset / failed, launcher logout, application
 * exit) and hands each to its {@link BroadcastCallback}.
 */
public class CPVDReceiver extends BroadcastReceiver {
    /** The session failed (the token is refused): the apps should ask the user to log in again. */
    public static final String ACTION_SESSION_FAILED = "com.zalnerex.cpvd.session_failed";
    /** The user logged out of the launcher. */
    public static final String ACTION_LAUNCHER_LOGOUT = "com.zalnerex.cpvd.launcher_logout";
    /** The platform apps should exit. */
    public static final String ACTION_APPLICATION_EXIT = "com.zalnerex.cpvd.application_exit";

    private final BroadcastCallback callback;

    public CPVDReceiver(BroadcastCallback callback) {
        this.callback = callback;
    }

    /**
     * Registers a receiver for the CPVD broadcasts with the callback; returns it for unregistering.
     */
    public static CPVDReceiver register(Context context, BroadcastCallback callback) {
        CPVDReceiver receiver = new CPVDReceiver(callback);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CPVDConstants.ACTION_RESOURCE_UPDATE);
        filter.addAction(CPVDConstants.ACTION_SESSION_RESET);
        filter.addAction(ACTION_SESSION_FAILED);
        filter.addAction(ACTION_LAUNCHER_LOGOUT);
        filter.addAction(ACTION_APPLICATION_EXIT);
        context.getApplicationContext().registerReceiver(receiver, filter);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ContentProviderLog.i("CPVDReceiver", "action: " + action);
        if (action == null || callback == null) {
            return;
        }
        switch (action) {
            case CPVDConstants.ACTION_RESOURCE_UPDATE:
                callback.onResourceUpdate(intent.getStringExtra(CPVDConstants.EXTRA_DATA_CODE));
                break;
            case CPVDConstants.ACTION_SESSION_RESET:
                CPVDUserData.clearCache();
                callback.onSessionReset(context);
                break;
            case ACTION_SESSION_FAILED:
                CPVDUserData.clearCache();
                callback.onSessionFailed(context);
                break;
            case ACTION_LAUNCHER_LOGOUT:
                callback.onLauncherLogout();
                break;
            case ACTION_APPLICATION_EXIT:
                callback.onApplicationExit();
                break;
            default:
                break;
        }
    }

    /**
     * What an app does on each CPVD broadcast; each method does nothing unless overridden.
     */
    public abstract static class BroadcastCallback {
        public void onResourceUpdate(String datacode) {
        }

        public void onLauncherLogout() {
        }

        public void onSessionReset(Context context) {
        }

        public void onSessionFailed(Context context) {
        }

        public void onApplicationExit() {
        }
    }
}
