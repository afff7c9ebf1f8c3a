/*
 * Debug click action that calls NotificationUtil.cancelAll with XhApplication's stored context
 * rather than the clicked view.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.util.NotificationUtil

internal object ClearNotificationClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        NotificationUtil.cancelAll(XhApplication.mContext)
    }
}
