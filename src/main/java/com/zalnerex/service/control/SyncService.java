package com.zalnerex.service.control;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Brings the stored control data of a school and user into memory in the background, so checks that
 * run before the request answers use the last stored rules.
 */
public class SyncService extends IntentService {

    private static final String EXTRA_SCHOOL_ID = "schoolId";
    private static final String EXTRA_USER_ID = "userId";

    public SyncService() {
        super("SyncService");
    }

    public static void start(Context context, long schoolId, long userId) {
        try {
            Intent intent = new Intent(context, SyncService.class);
            intent.putExtra(EXTRA_SCHOOL_ID, schoolId);
            intent.putExtra(EXTRA_USER_ID, userId);
            context.startService(intent);
        } catch (Exception e) {
            // background start refused (Android 8+ while in the background)
            Log.w("SyncService", "启动同步服务失败 : " + e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ControlService.syncControlData(intent.getLongExtra(EXTRA_SCHOOL_ID, 0), intent.getLongExtra(EXTRA_USER_ID, 0));
    }
}
