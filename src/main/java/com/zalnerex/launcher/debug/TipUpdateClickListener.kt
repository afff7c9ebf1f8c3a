package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.event.PushMsgEvent
import com.zalnerex.launcher.push.MsgType
import org.greenrobot.eventbus.EventBus

/**
 * "提示更新": posts the upgrade-prepare push event, as the server's push would, so home shows its update tip
 * (inferred).
 */
internal class TipUpdateClickListener(private val presenter: DebugPresenter) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.getDefault().post(PushMsgEvent(MsgType.APP_UPGRADE_PREPARE, ""))
    }
}
