/*
 * Handles notification intents. When an intent carries an AppNotification and a valid id, that
 * notification is cleared and marked read, and a click also launches its package. A cancel only
 * logs. Any exception, including a failed cast, is caught and printed, so it never escapes
 * onReceive.
 */
package com.zalnerex.launcher.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.data.entity.AppNotification
import com.zalnerex.launcher.common.util.NotificationUtil
import com.zalnerex.launcher.common.util.app.ApplicationManager

class NotificationStateChangeReceiver : BroadcastReceiver() {
    companion object {
        /**
         * onReceive compares intent.action with these strings exactly. Clearing and marking as
         * read still happen for any action when a payload and an id are present.
         */
        const val click = "edm.intent.action.notification_click"
        const val cancel = "edm.intent.action.notification_cancel"
    }


    override fun onReceive(context: Context, intent: Intent) {
        try {
            val action = intent.action
            // -1 means no id was sent. In that case nothing is cleared or marked read, but a click
            // still launches the app.
            val id = intent.getIntExtra(NotificationUtil.id, -1)
            val notification = intent.getSerializableExtra(NotificationUtil.notification)
            if (notification != null) {
                // Any other Serializable makes this cast throw, and the catch below absorbs the
                // exception.
                val schemeMsg = notification as AppNotification
                if (id != -1) {
                    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    manager.cancel(id)
                    NotificationUtil.setNotificationHasRead(schemeMsg)
                }
                if (action == click) {
                    ApplicationManager.startApp(context,
                            ApplicationManager.getAppNameHasDefault(schemeMsg.packageName,
                                    "未安装应用"),
                            schemeMsg.packageName, ApplicationManager.getZalneRexBundle(null))
                    XHLog.i("Debug[Lc] ", "notification click")
                }
            }
            // This check sits outside the payload test, so a cancel without a notification still
            // logs.
            if (action == cancel) {
                XHLog.i("Debug[Lc] ", "notification cancel")
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
