/*
 * Declares local storage for app notifications. save returns a Long, getNotification looks one up
 * by a Long id and setHasRead marks one as read. The readers return the latest notification or the
 * list of unread ones.
 */
package com.zalnerex.launcher.common.data.source

import com.zalnerex.launcher.common.data.entity.AppNotification

interface NotificationDataSource {
    interface Local {
        /**
         * 保存
         */
        fun save(notification: AppNotification): Long

        /**
         * 状态更改为已读
         */
        fun setHasRead(notification: AppNotification)

        /**
         * 查询
         */
        fun getNotification(notifyId: Long): AppNotification?

        /**
         * 最近一条通行公告
         */
        fun getLatelyAppNotification(): AppNotification?

        /**
         * 未读消息
         */
        fun getNoRead(): List<AppNotification>
    }
}
