package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.router.anno.Model

/**
 * The user's messages.
 */
@Model(path = "/usercenter/message/MessageModelImpl")
interface MessageModel {

    /**
     * Keeps the read state of the local messages outside the app data, so that clearing the data does not lose it.
     */
    fun backupLocalMessageReadStatus()
}
