package com.zalnerex.launcher.usercenter.message

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.data.entity.MessageEntity
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins

/**
 * The message that the detail screen shows, read from the local message store by its id.
 */
class MessageDetailViewModel(application: Application) : AbsAndroidViewModel(application) {
    val message = MutableLiveData<MessageEntity>()

    /**
     * Loads the message [messageId]; an unknown or missing id shows an error and closes the screen.
     */
    fun verifyIntent(messageId: String?) {
        if (messageId.isNullOrEmpty()) {
            errorMessage.set("消息不存在")
            finish.set()
            return
        }
        ThreadPlugins.runInIoThread(Runnable {
            val entity = MessageLocalDataSource().getMessage(messageId)
            if (entity == null) {
                errorMessage.set("消息不存在")
                finish.set()
            } else {
                message.set(entity)
            }
        })
    }

    /**
     * An image message shows its picture; every other type shows its page.
     */
    fun isImagePage(messageEntity: MessageEntity): Boolean = messageEntity.isImg
}
