/*
 * Shows app notifications either as system tray notifications or as in-app banners, after loading
 * each one's icon off the main thread. Public entry points read unread notifications from the
 * notification model, or take one directly, and fetch a 36dp icon on the io scheduler with a
 * blocking Glide call. They then switch to the main thread, where showNotification checks that the
 * target package is installed and notification permission is granted.
 * XhNotificationManager.checkPermission() is consulted twice: once to choose between posting every
 * unread item to the tray or only the latest as a banner, and again for each item to choose
 * between the two display paths.
 */
package com.zalnerex.launcher.common.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.xh.view.util.DisplayUtil;
import com.zalnerex.launcher.R;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.launcher.common.data.entity.AppNotification;
import com.zalnerex.launcher.common.data.entity.EntryImpl;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.app.ApplicationManager;
import com.zalnerex.launcher.common.util.notification.BannerNotification;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.launcher.component.MyLog;
import com.zalnerex.provider.utils.notification.XhNotification;
import com.zalnerex.provider.utils.notification.XhNotificationManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 通知 banner/系统
 */
public class NotificationUtil {
    /**
     * Extra key under which the int notification id is put on every click and cancel intent built
     * in this class.
     */
    public static String id = "id";
    /**
     * Extra key under which the whole AppNotification object travels alongside the id on the same
     * intents.
     */
    public static String notification = "notification";

    /**
     * 下载图片
     */
    private static Bitmap downloadImg(@NonNull AppNotification notification, Context context) {
        // Stays null when the load is interrupted or fails, and that null is passed on as the icon
        // to whichever display path runs.
        Bitmap bitmap = null;
        try {
            // Blocking Glide request: submit(...).get() waits for a 36dp-square, center-cropped
            // bitmap, so each caller here runs it inside a map on the io scheduler rather than on
            // the main thread.
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(notification.getIconUrl())
                    .centerCrop()
                    .submit(DisplayUtil.dp2px(context, 36), DisplayUtil.dp2px(context, 36))
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 推送通知栏/系统通知
     */
    private static void showNotification(Context context, @NonNull AppNotification notification, Bitmap bitmap) {
        // step: 通知对应应用不存在, 则不显示
        if (!ApplicationManager.isAppInstalled(notification.getPackageName())) {
            // Nothing is shown for a notification whose package is not installed, even though its
            // icon has already been downloaded.
            MyLog.i("Log[Lc] ", "通知应用未安装");
            return;
        }

        // step: 没有通知权限
        if (!Permission.checkPermission(Permission.NOTIFICATION)) {
            // This permission gate applies to both the tray and the banner path, since it runs
            // before the choice between them.
            MyLog.i("Log[Lc] ", "无通知权限");
            return;
        }



        // step: 显示通知
        if(XhNotificationManager.checkPermission()) {
            showSystemNotification(context, notification, bitmap);
        } else {
            showBannerNotification(context, notification, bitmap);
        }
    }

    /**
     * 显示系统通知
     */
    private static void showSystemNotification(Context context, @NonNull AppNotification notification, Bitmap bitmap) {
        // Custom tray layout filled field by field; the bitmap may be null when the icon download
        // failed.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.app_notification);
        contentView.setImageViewBitmap(R.id.notification_icon, bitmap);
        contentView.setTextViewText(R.id.notification_title, notification.getTitle());
        contentView.setTextViewText(R.id.notification_content, notification.getContent());
        contentView.setTextViewText(R.id.notification_arrive_time,
                TimeUtils.formatTime(notification.getTime()));

        long count = notification.getCount();
        // The count badge is shown only for a positive count, e.g. 3 shows "3", while 0 or a
        // negative value hides it with GONE so it takes no space.
        if (count > 0) {
            contentView.setViewVisibility(R.id.notification_count, View.VISIBLE);
            contentView.setTextViewText(R.id.notification_count, String.valueOf(count));
        } else {
            contentView.setViewVisibility(R.id.notification_count, View.GONE);
        }

        // The same int serves as the tray notification id and as both PendingIntent request codes,
        // so posting another notification with this id replaces the earlier one.
        int id = notification.getId().intValue();
        Intent clickIntent = new Intent("edm.intent.action.notification_click");
        clickIntent.putExtra(NotificationUtil.id, id);
        clickIntent.putExtra(NotificationUtil.notification, notification);
        // FLAG_UPDATE_CURRENT rewrites the extras of an existing matching PendingIntent instead of
        // keeping stale ones; the click and cancel intents differ in action, so they stay separate
        // PendingIntents despite sharing the request code.
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, id, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent cancelIntent = new Intent("edm.intent.action.notification_cancel");
        cancelIntent.putExtra(NotificationUtil.id, id);
        cancelIntent.putExtra(NotificationUtil.notification, notification);
        // Broadcast when the user clears the notification, carrying the same id and notification
        // extras as the click intent.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, id, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // Ongoing is set only when getResident() equals 1; any other value lets the user swipe the
        // notification away, which fires the delete intent.
        mBuilder.setContent(contentView)
                .setSmallIcon(com.zalnerex.launcher.common.R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(clickPendingIntent)
                .setDeleteIntent(cancelPendingIntent)
                // 默认效果中去掉声音和振动
                .setDefaults(NotificationCompat.DEFAULT_ALL & ~(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(notification.getResident() == 1);  //是否常驻通知栏

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case the notification is not posted and no
        // error is raised.
        if (manager != null) {
            manager.notify(id, mBuilder.build());
        }
    }

    /**
     * 显示横幅提示
     */
    private static void showBannerNotification(Context context, @NonNull AppNotification notification, Bitmap bitmap) {
        // Same click intent as the tray path, with the same id and extras; no dismiss intent is
        // attached to banners.
        int id = notification.getId().intValue();
        Intent clickIntent = new Intent("edm.intent.action.notification_click");
        clickIntent.putExtra(NotificationUtil.id, id);
        clickIntent.putExtra(NotificationUtil.notification, notification);

        XhNotification.Builder builder = new XhNotification.Builder();
        builder.setTitle(notification.getTitle())
                .setId(id)
                .setContent(notification.getContent())
                .setSmallIcon(com.zalnerex.launcher.common.R.mipmap.ic_launcher)
                .setOngoing(notification.getResident() == 1)       //是否常驻通知栏
                .setAutoCancel(true)
                .setIntent(clickIntent)
                .setIntentType(1);

        XhNotificationManager.notify(builder.build());
    }

    /**
     * 未处理的通知栏通知
     */
    public static Disposable showNoReadNotification(Context context) {
        // Returns the subscription so the caller can dispose it; with tray permission every unread
        // notification is posted, otherwise only the most recent one is shown as a banner.
        if(XhNotificationManager.checkPermission()) {
            return showAllNoReadNotificationBySystem(context);
        }

        return showLatelyNoReadNotificationByBanner(context);
    }

    /**
     * 显示最近的通知
     */
    private static Disposable showLatelyNoReadNotificationByBanner(Context context) {
        // Emits at most one item: when there is no unread notification the stream just completes
        // and nothing is shown.
        return Observable.create((ObservableOnSubscribe<AppNotification>) emitter -> {
                    // 最近的一条未读信息
                    AppNotification appNotification = ModelFactory.getNotificationModel().getLatelyAppNotification();
                    if(appNotification != null) {
                        emitter.onNext(appNotification);
                    }

                    emitter.onComplete();
                })
                .subscribeOn(ThreadPlugins.ioScheduler())
                .map(appNotification -> new EntryImpl<>(appNotification, downloadImg(appNotification, context)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entry -> {
                    // Runs on the main thread after the map above fetched the icon on the io
                    // scheduler.
                    showNotification(context, entry.getKey(), entry.getValue());
                });
    }

    /**
     * 显示所有未读通知
     */
    private static Disposable showAllNoReadNotificationBySystem(Context context) {
        // The whole unread list is emitted as one item, so every icon is fetched before any
        // notification is posted.
        return Observable.create((ObservableOnSubscribe<List<AppNotification>>) emitter -> {
            emitter.onNext(ModelFactory.getNotificationModel().getNoRead());
            emitter.onComplete();
        }).map(notifications -> {
            // 下载通知图标 key:notification value:icon
            Map<AppNotification, Bitmap> map = new LinkedHashMap<>();
            // LinkedHashMap keeps the order getNoRead() returned; three unread items mean three
            // sequential blocking downloads on one io thread.
            for (AppNotification appNotification : notifications) {
                map.put(appNotification, downloadImg(appNotification, context));
            }
            return map;
        }).subscribeOn(ThreadPlugins.ioScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(notificationIcons -> {
                    // Posting runs on the main thread; subscribeOn, although written after map,
                    // still moves the query and every download onto the io scheduler.
                    for (AppNotification key : notificationIcons.keySet()) {
                        showNotification(context, key, notificationIcons.get(key));
                    }
                });
    }

    // 下载通知图片后显示通知
    public static Disposable downloadImageAndShowNotification(Context context, AppNotification notification) {
        // Skips the model query: the given notification goes straight to the icon download and
        // then through the same install and permission checks as the unread paths.
        return Observable.just(notification)
                .subscribeOn(ThreadPlugins.ioScheduler())
                .map(appNotification -> new EntryImpl<>(appNotification, downloadImg(appNotification, context)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entry -> {
                    showNotification(context, entry.getKey(), entry.getValue());
                });
    }

    /**
     * 设置已读标记
     */
    public static void setNotificationHasRead(@NonNull AppNotification notification) {
        // Only updates the stored read flag; a notification already on screen stays there.
        ModelFactory.getNotificationModel().setHasRead(notification);
    }

    /**
     * 取消所有通知
     */
    public static void cancelAll(Context context) {
        // Clears every tray notification this app has posted, not only those built here, then any
        // banners held by BannerNotification.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }

        BannerNotification.getInstance().cancelAll();
    }
}
