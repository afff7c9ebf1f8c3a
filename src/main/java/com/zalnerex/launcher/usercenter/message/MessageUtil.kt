package com.zalnerex.launcher.usercenter.message

import android.content.Context
import android.os.Bundle
import com.zalnerex.launcher.common.data.entity.MessageEntity
import com.zalnerex.launcher.router.ZRouter

/**
 * Opens the message detail (/usercenter/message/detail) of a message.
 */
object MessageUtil {

    /**
     * @param homeSkip opened from the home screen's pop-up: the detail shows a close button instead of the toolbar
     */
    @JvmStatic
    @JvmOverloads
    fun skipToDetailActivity(messageEntity: MessageEntity, context: Context, homeSkip: Boolean = false) {
        ZRouter.build("/usercenter/message/detail").run {
            extras = Bundle().also {
                it.putString("messageid", messageEntity.id)
                it.putBoolean("homeSkip", homeSkip)
            }
            navigate(context)
        }
    }
}
