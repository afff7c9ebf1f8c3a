package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.common.data.entity.MessageEntity
import com.zalnerex.launcher.router.anno.Model
import io.reactivex.Observable

/**
 * The user's messages.
 */
@Model(path = "/usercenter/message/MessageModelImpl")
interface MessageModel {

    /**
     * Keeps the read state of the local messages outside the app data, so that clearing the data does not lose it.
     */
    fun backupLocalMessageReadStatus()

    /**
     * The user's messages from the platform (changes since [version]), stored with their local read state; emits
     * every stored message.
     */
    fun getRemoteMessageList(version: Long): Observable<List<MessageEntity>>

    /**
     * Marks the message read in the local store.
     */
    fun saveReadStatus(messageEntity: MessageEntity)
}
