package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.usercenter.message.MessageManager

/**
 * "所有消息置为未读": forgets the messages shown so far and reads the list again, so each shows as new.
 */
internal object DeleteMessageClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        MessageManager.clear()
        MessageManager.reqMessageListChange()
    }
}
