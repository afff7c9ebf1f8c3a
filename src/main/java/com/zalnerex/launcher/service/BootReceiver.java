package com.zalnerex.launcher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnerex.launcher.component.MyLog;

/**
 * Starts {@link BootService} when the device has booted, and hands it the shutdown so that it
 * ends the eye-shield count.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        MyLog.i("Boot[Lc] ", "收到系统广播 : " + action);
        Intent service = new Intent(context, BootService.class);
        service.setAction(action);
        try {
            context.startService(service);
        } catch (Exception e) {
            MyLog.i("Boot[Lc] ", "启动 BootService 失败 : " + e);
        }
    }
}
