/*
 * Implements UserModel by passing each request to one UserRemoteDataSource, most of them handing
 * the caller's callback straight through. Two requests wrap the callback instead: replenishMessage
 * relays every event unchanged to a callback typed for a nullable result, and
 * verifySecurityQuestions turns the response body into the verification code before passing it on.
 * Errors and completion are forwarded as they arrive.
 */
package com.zalnerex.launcher.user.data

import com.zalnerex.launcher.common.data.entity.UserEntity
import com.zalnerex.launcher.common.model.UserModel
import com.zaze.utils.ZCallback
import org.json.JSONObject

internal class UserModelImpl : UserModel {

    private val remoteDataSource = UserRemoteDataSource()

    override fun reqCompletedCode(phoneNumber: String, callback: ZCallback<String>) {
        remoteDataSource.reqCompletedCode(phoneNumber, callback)
    }

    override fun replenishMessage(user: UserEntity, newPassword: String?, captcha: String?, callback: ZCallback<String?>) {
        // The wrapper is needed because the remote call takes a ZCallback<String> while this
        // method's callback is declared for String?; each event goes on unchanged.
        remoteDataSource.replenishMessage(user, newPassword, captcha, object : ZCallback<String>() {
            override fun onNext(result: String?) {
                callback.onNext(result)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                callback.onError(errorCode, errorMsg)
            }

            override fun onCompleted() {
                callback.onCompleted()
            }
        })
    }

    override fun reqAvatarChoiceList(callback: ZCallback<String>) {
        remoteDataSource.reqAvatarChoiceList(callback)
    }

    override fun setUserAvatar(userId: Long, avatarPath: String, avatarMd5: String, callback: ZCallback<String>) {
        remoteDataSource.setUserAvatar(userId, avatarPath, avatarMd5, callback)
    }

    override fun modifyPassword(oldPassword: String, newPassword: String, callback: ZCallback<String>) {
        remoteDataSource.modifyPassword(oldPassword, newPassword, callback)
    }

    override fun reqSecurityQuestions(account: String, callback: ZCallback<String>) {
        remoteDataSource.reqSecurityQuestions(account, callback)
    }

    /**
     * The answer is {verifyCode} (inferred); the callback gets the code itself.
     */
    override fun verifySecurityQuestions(account: String, answers: List<String>, isForgetPassword: Boolean, callback: ZCallback<String>) {
        remoteDataSource.verifySecurityQuestions(account, answers, object : ZCallback<String>() {
            override fun onNext(result: String?) {
                // A null body becomes an empty string, which JSONObject rejects, so it lands in
                // the catch and gives null; a body without the key gives an empty string from
                // optString.
                val verifyCode = try {
                    JSONObject(result ?: "").optString("verifyCode")
                } catch (e: Exception) {
                    null
                }
                // Example: {"verifyCode":"A1"} passes "A1" to onNext, while {} or text that is not
                // JSON reports error -1, so onNext never receives an empty code.
                if (verifyCode.isNullOrEmpty()) {
                    callback.onError(-1, "校验码格式不正确")
                } else {
                    callback.onNext(verifyCode)
                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                callback.onError(errorCode, errorMsg)
            }

            override fun onCompleted() {
                callback.onCompleted()
            }
        })
    }

    override fun reqVerifyCode(account: String, phoneNumber: String, callback: ZCallback<String>) {
        remoteDataSource.reqVerifyCode(account, phoneNumber, callback)
    }

    override fun checkPhone(account: String, phoneNumber: String, callback: ZCallback<String>) {
        remoteDataSource.checkPhone(account, phoneNumber, callback)
    }

    override fun setNewPassword(account: String, newPassword: String, phoneNumber: String?, verifyCode: String?, type: Int, callback: ZCallback<String>) {
        remoteDataSource.setNewPassword(account, newPassword, phoneNumber, verifyCode, type, callback)
    }
}
