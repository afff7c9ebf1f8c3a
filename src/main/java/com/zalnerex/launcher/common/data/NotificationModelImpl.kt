/*
 * Keeps app notifications in local storage, mainly by delegation. Saving first looks up a stored
 * notification with the same notifyId and merges with it.
 */
package com.zalnerex.launcher.common.data

import com.zalnerex.launcher.common.data.entity.AppNotification
import com.zalnerex.launcher.common.data.source.local.NotificationLocalDataSource
import com.zalnerex.launcher.common.model.NotificationModel

internal class NotificationModelImpl : NotificationModel {
    private val localDataSource = NotificationLocalDataSource()

    override fun save(notification: AppNotification): Long {
        // When a match exists, the notification takes the stored id and the stored count plus one,
        // so a stored count of 2 is saved as 3. Otherwise its own id and count are saved
        // unchanged.
        localDataSource.getNotification(notification.notifyId)?.let {
            notification.id = it.id
            notification.count = it.count + 1
        }
        return localDataSource.save(notification)
    }

    override fun setHasRead(notification: AppNotification) {
        localDataSource.setHasRead(notification)
    }

    override fun getNoRead(): List<AppNotification> {
        return localDataSource.getNoRead()
    }

    override fun getLatelyAppNotification(): AppNotification? {
        return localDataSource.getLatelyAppNotification()
    }

    override fun getNotification(notifyId: Long): AppNotification? {
        return localDataSource.getNotification(notifyId)
    }
}
