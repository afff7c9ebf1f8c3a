/*
 * Builds JSON bodies or query maps for the account requests and sends them through the base
 * class's requestPostFul and requestGetFul, handing the caller's callback on untouched. Requests
 * for the logged-in user put SessionData.getUserId() into the path, read at the moment of the
 * call. The pub paths instead carry the account in the body or query. Every password field is
 * passed through md5 before it goes into a body.
 */
package com.zalnerex.launcher.user.data

import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.data.BaseRemoteDataSource
import com.zalnerex.launcher.common.data.entity.UserEntity
import com.zaze.utils.EncryptionUtil
import com.zaze.utils.ZCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * Requests of the user's own account data. The paths and bodies are inferred (the app names none of them);
 * passwords travel as MD5 upper-case hex, as the login sends them.
 */
class UserRemoteDataSource : BaseRemoteDataSource() {

    /**
     * A null password is hashed as the empty string, so the password field is never left out of a
     * body.
     */
    private fun md5(password: String?): String = EncryptionUtil.getMD5(password ?: "").toUpperCase()

    fun reqCompletedCode(phoneNumber: String, callback: ZCallback<String>) {
        XHLog.i("Http[Lc] ", "补全信息 - 获取验证码")
        val body = JSONObject()
        body.put("phone", phoneNumber)
        // The phone goes in the body, while the user comes from the session id in the path.
        requestPostFul("/api/v1/platform/users/${SessionData.getUserId()}/completedCode", body.toString(), callback)
    }

    fun replenishMessage(user: UserEntity, newPassword: String?, captcha: String?, callback: ZCallback<String>) {
        XHLog.i("Http[Lc] ", "补全信息")
        val body = JSONObject()
        body.put("password", md5(newPassword))
        // Mobile, captcha and the question list are added only when non-null, so a user with none
        // of them sends just the password.
        user.mobile?.let { body.put("mobile", it) }
        captcha?.let { body.put("captcha", it) }
        user.securityQuestions?.let { list ->
            val questions = JSONArray()
            // Each entry becomes an object with question and answer in list order; an empty list
            // still sends an empty array.
            list.forEach { questions.put(JSONObject().put("question", it.question).put("answer", it.answer)) }
            body.put("securityQuestions", questions)
        }
        requestPostFul("/api/v1/platform/users/${SessionData.getUserId()}/replenish", body.toString(), callback)
    }

    fun reqAvatarChoiceList(callback: ZCallback<String>) {
        XHLog.i("Http[Lc] ", "获取头像列表")
        requestGetFul("/api/v1/platform/users/${SessionData.getUserId()}/avatars", null, callback)
    }

    fun setUserAvatar(userId: Long, avatarPath: String, avatarMd5: String, callback: ZCallback<String>) {
        XHLog.i("Http[Lc] ", "设置头像")
        val body = JSONObject()
        body.put("avatarPath", avatarPath)
        body.put("avatarMd5", avatarMd5)
        // Unlike the other user paths, this one takes the user id from the argument, not from
        // SessionData.
        requestPostFul("/api/v1/platform/users/$userId/avatar", body.toString(), callback)
    }

    fun modifyPassword(oldPassword: String, newPassword: String, callback: ZCallback<String>) {
        XHLog.i("Http[Lc] ", "修改密码")
        val body = JSONObject()
        body.put("oldPassword", md5(oldPassword))
        body.put("newPassword", md5(newPassword))
        requestPostFul("/api/v1/platform/users/${SessionData.getUserId()}/password", body.toString(), callback)
    }

    fun reqSecurityQuestions(account: String, callback: ZCallback<String>) {
        XHLog.i("Http[Lc] ", "获取密保问题")
        val params = HashMap<String, String>()
        params["account"] = account
        requestGetFul("/api/v1/pub/platform/users/questions", params, callback)
    }

    fun verifySecurityQuestions(account: String, answers: List<String>, callback: ZCallback<String>) {
        XHLog.i("Http[Lc] ", "校验密保问题")
        val body = JSONObject()
        body.put("account", account)
        // The answers are sent as a plain JSON array in list order, without the questions
        // themselves.
        body.put("answers", JSONArray(answers))
        requestPostFul("/api/v1/pub/platform/users/questions/verify", body.toString(), callback)
    }

    fun reqVerifyCode(account: String, phoneNumber: String, callback: ZCallback<String>) {
        XHLog.i("Http[Lc] ", "忘记密码 - 获取验证码")
        val body = JSONObject()
        body.put("account", account)
        body.put("phone", phoneNumber)
        requestPostFul("/api/v1/pub/platform/users/verifyCode", body.toString(), callback)
    }

    fun checkPhone(account: String, phoneNumber: String, callback: ZCallback<String>) {
        XHLog.i("Http[Lc] ", "校验手机号")
        // Account and phone go as query parameters of a GET, not as a body.
        val params = HashMap<String, String>()
        params["account"] = account
        params["phone"] = phoneNumber
        requestGetFul("/api/v1/pub/platform/users/phone/check", params, callback)
    }

    fun setNewPassword(account: String, newPassword: String, phoneNumber: String?, verifyCode: String?, type: Int, callback: ZCallback<String>) {
        XHLog.i("Http[Lc] ", "重置密码")
        val body = JSONObject()
        body.put("account", account)
        body.put("password", md5(newPassword))
        // Phone and verification code are left out when null, while type is always sent as a
        // number.
        phoneNumber?.let { body.put("phone", it) }
        verifyCode?.let { body.put("verifyCode", it) }
        body.put("type", type)
        requestPostFul("/api/v1/pub/platform/users/password/reset", body.toString(), callback)
    }
}
