package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.usercenter.message.MessageManager

/**
 * "修改消息": the message list changed; it is read again.
 */
internal object ChangeMessageClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        MessageManager.reqMessageListChange()
    }
}
