package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.common.data.entity.AppNotification
import com.zalnerex.launcher.router.anno.Model

/**
 * 应用通知: 保存推送的通知和已读状态。
 */
@Model(path = "/common/data/NotificationModelImpl")
interface NotificationModel {

    /**
     * 保存; 同一 notifyId 的通知覆盖保存, 未读条数加一
     *
     * @return 本地id
     */
    fun save(notification: AppNotification): Long

    /**
     * 状态更改为已读
     */
    fun setHasRead(notification: AppNotification)

    /**
     * 未读通知, 最新的在前
     */
    fun getNoRead(): List<AppNotification>

    /**
     * 最近一条未读通知
     */
    fun getLatelyAppNotification(): AppNotification?

    /**
     * 查询
     */
    fun getNotification(notifyId: Long): AppNotification?
}
