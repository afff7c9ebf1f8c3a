/*
 * Stores app notifications locally and tracks which ones are unread through the HasRead column,
 * where 0 means unread. save and setHasRead both write through insertOrReplace, so a notification
 * that is saved again overwrites its row. The two unread queries sort newest first by the time
 * that save stamps.
 */
package com.zalnerex.launcher.common.data.source.local;

import com.zalnerex.greendao.AppNotificationDao;
import com.zalnerex.launcher.common.data.BaseLocalDataSource;
import com.zalnerex.launcher.common.data.entity.AppNotification;
import com.zalnerex.launcher.common.data.source.NotificationDataSource;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class NotificationLocalDataSource extends BaseLocalDataSource implements NotificationDataSource.Local {
    @Override
    public long save(AppNotification notify) {
        // 更新时间
        notify.setTime(System.currentTimeMillis());
        // Returns the row id from insertOrReplace.
        return notificationDao().insertOrReplace(notify);
    }

    @Override
    public void setHasRead(AppNotification notify) {
        // With HasRead set to 1 the row drops out of getNoRead and getLatelyAppNotification, and
        // its count is reset to 0.
        notify.setHasRead(1);
        notify.setCount(0L);
        notificationDao().insertOrReplace(notify);
    }

    @Override
    public List<AppNotification> getNoRead() {
        return notificationDao().queryBuilder()
                .where(AppNotificationDao.Properties.HasRead.eq(0))
                .orderDesc(AppNotificationDao.Properties.Time)
                .list();
    }

    @Override
    public AppNotification getNotification(long notifyId) {
        List<AppNotification> list = notificationDao().queryBuilder()
                .where(AppNotificationDao.Properties.NotifyId.eq(notifyId))
                .limit(1)
                .list();
        // Null when no row has this notifyId.
        if(list.isEmpty()){
            return null;
        }
        return list.get(0);
    }

    @Override
    public @Nullable AppNotification getLatelyAppNotification() {
        // 最新的未读的一条消息
        List<AppNotification> list = notificationDao().queryBuilder()
                .where(AppNotificationDao.Properties.HasRead.eq(0))
                .orderDesc(AppNotificationDao.Properties.Time)
                .limit(1)
                .list();
        // Same query as getNoRead but limited to one row, so it is that list's first element, or
        // null when nothing is unread.
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    private AppNotificationDao notificationDao() {
        return getDaoSession().getAppNotificationDao();
    }
}
