package com.zalnerex.launcher.common.util.bury

import com.zalnerex.launcher.common.util.BuryUtil
import org.json.JSONObject

/**
 * Detailed tracking events. Each event is saved through BuryUtil.saveBury with the event id as the
 * model name and a JSON object as the operation info.
 *
 * The ids of the result events below are not named by their callers; the values chosen here
 * (inferred) sit in the unused gaps of the user-centre id range 10183-10215.
 */
object BuryDetail {
    /** 补全信息: 密码格式/一致性错误 */
    private const val COMPLEMENTED_USER_INFO_ERROR = "10192"
    /** 补全信息: 获取验证码失败 */
    private const val COMPLEMENTED_USER_INFO_GET_CAPTCHA_FAIL = "10197"
    /** 补全信息(教师): 提交失败 */
    private const val COMPLEMENTED_TEACHER_INFO_ERROR = "10200"
    /** 补全信息(学生): 设置密保问题结果 */
    private const val COMPLEMENTED_USER_INFO_SET_QUESTION_RESULT = "10216"
    /** 登录: 在线登录失败 (inferred: next free id after the login screen's 10001-10014) */
    private const val LOGIN_ONLINE_FAIL_REASON = "10015"

    /**
     * A click (or screen visit) identified only by its event id.
     */
    @JvmStatic
    fun onClick(eventId: String) {
        BuryUtil.saveBury(eventId, JSONObject().toString())
    }

    /**
     * @param reason "0" phone number used by another account, "1" invalid phone number
     */
    @JvmStatic
    fun complementedUserInfoGetCaptchaFail(reason: String) {
        save(COMPLEMENTED_USER_INFO_GET_CAPTCHA_FAIL, "reason", reason)
    }

    /**
     * @param reason "0" passwords differ, "1" password format wrong
     */
    @JvmStatic
    fun complementedUserInfoError(reason: String) {
        save(COMPLEMENTED_USER_INFO_ERROR, "reason", reason)
    }

    /**
     * @param reason "2" wrong captcha, "3" missing phone/captcha or other failure
     */
    @JvmStatic
    fun complementedTeacherInfoError(reason: String) {
        save(COMPLEMENTED_TEACHER_INFO_ERROR, "reason", reason)
    }

    /**
     * @param result "0" question or answer empty, "1" saved, "2" saving failed
     */
    @JvmStatic
    fun complementedUserInfoSetQuestionResult(result: String) {
        save(COMPLEMENTED_USER_INFO_SET_QUESTION_RESULT, "result", result)
    }

    /**
     * @param reason the server's answer to the failed login
     */
    @JvmStatic
    fun loginOnlineFailReason(reason: String) {
        save(LOGIN_ONLINE_FAIL_REASON, "reason", reason)
    }

    private fun save(eventId: String, key: String, value: String) {
        BuryUtil.saveBury(eventId, JSONObject().put(key, value).toString())
    }
}
