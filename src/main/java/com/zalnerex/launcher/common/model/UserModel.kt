package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.common.data.entity.UserEntity
import com.zalnerex.launcher.router.anno.Model
import com.zaze.utils.ZCallback

/**
 * The user's own account data on the school server: completing the account info.
 */
@Model(path = "/user/data/UserModelImpl")
interface UserModel {

    /**
     * Asks the server to send a verify code to [phoneNumber] for completing the account info.
     */
    fun reqCompletedCode(phoneNumber: String, callback: ZCallback<String>)

    /**
     * Completes the account info: the new password and the phone (with its [captcha]) or security questions in [user].
     */
    fun replenishMessage(user: UserEntity, newPassword: String?, captcha: String?, callback: ZCallback<String?>)
}
