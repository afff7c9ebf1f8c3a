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

    /**
     * The avatars the user may choose from (a JSON list of AvatarEntity).
     */
    fun reqAvatarChoiceList(callback: ZCallback<String>)

    /**
     * Stores the user's avatar.
     */
    fun setUserAvatar(userId: Long, avatarPath: String, avatarMd5: String, callback: ZCallback<String>)

    /**
     * Changes the logged-in user's password.
     */
    fun modifyPassword(oldPassword: String, newPassword: String, callback: ZCallback<String>)

    /**
     * The security questions of [account] (a JSON list of 3 strings).
     */
    fun reqSecurityQuestions(account: String, callback: ZCallback<String>)

    /**
     * Checks the answers to the security questions; the callback gets the verify code for [setNewPassword].
     */
    fun verifySecurityQuestions(account: String, answers: List<String>, isForgetPassword: Boolean, callback: ZCallback<String>)

    /**
     * Asks the server to send a verify code to the phone bound to [account].
     */
    fun reqVerifyCode(account: String, phoneNumber: String, callback: ZCallback<String>)

    /**
     * Checks that [phoneNumber] is the phone bound to [account].
     */
    fun checkPhone(account: String, phoneNumber: String, callback: ZCallback<String>)

    /**
     * Sets a new password for [account] with the verify code of the phone (type 1) or of the security questions (type 0).
     */
    fun setNewPassword(account: String, newPassword: String, phoneNumber: String?, verifyCode: String?, type: Int, callback: ZCallback<String>)
}
