package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.util.PushUtil

/**
 * "发送推送": sends a test message upstream through the push client.
 */
internal object SendMessageClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        PushUtil.sendMessageRequest("debug message ${System.currentTimeMillis()}")
    }
}
