// Stand-in for the maker's push SDK (com.zalnerex.message.sdk): the app's receiver of push events. The stand-in
// PushManager creates it and hands it the client id on connect and each message it is given.
package com.zalnerex.message.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalnerex.message.sdk.entity.PushMessage;

public abstract class PushIntentService extends Service {

    public abstract void onReceiveClientId(Context context, String clientId, boolean onlineState);

    public abstract void onReceiveMessageData(Context context, String messageJson);

    public abstract void onReceiveMessageData(Context context, PushMessage message);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Gives the receiver the app's context, as the system does for a started service. */
    void attach(Context base) {
        attachBaseContext(base);
    }
}
