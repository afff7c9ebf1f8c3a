// Stand-in for the maker's separate platform SDK (com.zalnerex.platform): the calls by which the
// launcher, as the platform, tells the other apps of the school about platform events. The stand-in
// records each call and sends it as a broadcast that the apps can listen for.
package com.zalnerex.platform;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlatformManager {

    private static final String TAG = "PlatformManager";

    /**
     * Sent when the platform user logged out; every platform app should drop its session.
     */
    public static final String ACTION_EXIT = "com.zalnerex.platform.action.EXIT";
    /**
     * Sent to one package whose data the platform has just cleared.
     */
    public static final String ACTION_APP_DATA_CLEARED = "com.zalnerex.platform.action.APP_DATA_CLEARED";
    public static final String EXTRA_PACKAGE_NAME = "package_name";

    private static final List<String> REQUESTS = new ArrayList<>();

    /**
     * The calls received so far, oldest first.
     */
    public static List<String> getRequests() {
        synchronized (REQUESTS) {
            return Collections.unmodifiableList(new ArrayList<>(REQUESTS));
        }
    }

    private static void record(String request) {
        synchronized (REQUESTS) {
            REQUESTS.add(request);
        }
        Log.i(TAG, request);
    }

    /**
     * Tells the app packageName that its data was cleared by the platform.
     */
    public static void clearAppData(Context context, String packageName) {
        record("clearAppData(" + packageName + ")");
        Intent intent = new Intent(ACTION_APP_DATA_CLEARED);
        intent.setPackage(packageName);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        context.sendBroadcast(intent);
    }

    /**
     * Tells all platform apps that the user logged out.
     */
    public static void exit(Context context) {
        record("exit()");
        context.sendBroadcast(new Intent(ACTION_EXIT));
    }
}
