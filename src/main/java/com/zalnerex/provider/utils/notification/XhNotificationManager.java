package com.zalnerex.provider.utils.notification;

import android.support.v4.app.NotificationManagerCompat;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.zalnerex.launcher.common.util.notification.BannerNotification;

/**
 * Chooses how notifications appear: system notifications while the app may post them, otherwise the in-app
 * banner.
 */
public class XhNotificationManager {

    /**
     * True when the app may post system notifications.
     */
    public static boolean checkPermission() {
        return NotificationManagerCompat.from(XhBaseApplication.mContext).areNotificationsEnabled();
    }

    public static void notify(XhNotification notification) {
        BannerNotification.getInstance().notify(notification);
    }
}
