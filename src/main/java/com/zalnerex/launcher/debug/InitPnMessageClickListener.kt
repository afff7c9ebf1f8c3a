package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.util.PushUtil

/**
 * "初始化消息推送": connects the push client again.
 */
internal object InitPnMessageClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        PushUtil.initialize(true)
    }
}
