// Stand-in for the maker's push SDK (com.zalnerex.message.sdk): no push server is reached. initialize() "connects"
// at once, gives the receiver service a client id and records what it was configured with; deliver() hands the
// receiver a message (what the test gives it); pushMessage() records what the app sends upstream.
package com.zalnerex.message.sdk;

import android.content.Context;

import com.zalnerex.message.sdk.entity.PushMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class PushManager {
    private static PushConfig config;
    private static PushIntentService receiver;
    private static Context appContext;
    private static String clientId;
    private static boolean alive;
    private static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

    private PushManager() {
    }

    public static synchronized void setConfig(PushConfig pushConfig) {
        config = pushConfig;
    }

    public static synchronized PushConfig getConfig() {
        return config;
    }

    public static synchronized boolean isAlive() {
        return alive;
    }

    /**
     * Connects as the configured user: the receiver service gets a new client id (online).
     */
    public static void initialize(Context context) {
        PushIntentService service;
        String id;
        synchronized (PushManager.class) {
            if (config == null || config.getReceiverService() == null) {
                return;
            }
            appContext = context.getApplicationContext();
            receiver = newReceiver(config.getReceiverService(), appContext);
            clientId = config.getAppId() + "-" + config.getUserId() + "-" + UUID.randomUUID();
            alive = true;
            service = receiver;
            id = clientId;
        }
        service.onReceiveClientId(appContext, id, true);
    }

    public static synchronized String getClientId() {
        return clientId;
    }

    /**
     * Hands a message to the receiver service, as the push server would; false when not connected.
     */
    public static boolean deliver(PushMessage message) {
        PushIntentService service;
        Context context;
        synchronized (PushManager.class) {
            if (!alive || receiver == null) {
                return false;
            }
            service = receiver;
            context = appContext;
        }
        service.onReceiveMessageData(context, message);
        return true;
    }

    public static void pushMessage(Context context, String message) {
        SENT.add(message);
    }

    public static List<String> getSentMessages() {
        return new ArrayList<>(SENT);
    }

    public static synchronized void closeSocket() {
        alive = false;
        receiver = null;
    }

    private static PushIntentService newReceiver(Class<? extends PushIntentService> cls, Context context) {
        try {
            PushIntentService service = cls.newInstance();
            service.attach(context);
            return service;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create push receiver " + cls.getName(), e);
        }
    }
}
