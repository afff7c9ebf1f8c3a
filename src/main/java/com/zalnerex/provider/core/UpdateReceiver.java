/*
 * Reacts to a broadcast by logging the current user, calling the empty cache-clear hook and then
 * notifying one process-wide callback, if one is set.
 */
package com.zalnerex.provider.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.log.ContentProviderLog;

@Deprecated
public class UpdateReceiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance shares one listener; a new call to setCallback replaces
     * the old one, and null turns notification off.
     */
    private static UpdateCallback callback;

    public static void setCallback(UpdateCallback callback) {
        UpdateReceiver.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ContentProviderLog.i("UpdateReceiver","user: " + CPVDUserData.getUser(context));
        CPVDUserData.clearCache();
        if (callback != null) {
            callback.onUpdate(context);
        }
    }

    @Deprecated
    public interface UpdateCallback {
        void onUpdate(Context context);
    }
}
