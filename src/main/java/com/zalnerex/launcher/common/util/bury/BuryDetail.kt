package com.zalnerex.launcher.common.util.bury

import com.zalnerex.launcher.common.util.BuryUtil
import org.json.JSONObject

/**
 * Detailed tracking events. Each event is saved through BuryUtil.saveBury with the event id as the
 * model name and a JSON object as the operation info.
 *
 * The ids of the result events below are not named by their callers; the values chosen here
 * (inferred) sit in the unused gaps of the user-centre id range 10183-10216.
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
    /** 资源同步: 轮询间隔变化 (inferred: next free id after ApplicationBury's 10165) */
    private const val RESOURCE_SERVICE_INTERVAL_CHANGE = "10166"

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

    /**
     * The resource service changed its poll interval (seconds), after [loop] polls at the old one.
     */
    @JvmStatic
    fun resourceServiceIntervalChange(oldInterval: Long, loop: Int, newInterval: Long) {
        BuryUtil.saveBury(RESOURCE_SERVICE_INTERVAL_CHANGE, JSONObject()
                .put("old_interval", oldInterval).put("loop_number", loop).put("new_interval", newInterval).toString())
    }

    // User centre results (ids inferred: ids left free in the user-centre range 10180-10207).

    /**
     * 忘记密码: getting the SMS code failed; [reason] as the caller names it.
     */
    @JvmStatic
    fun forgetPasswordGetCaptchaResultFail(reason: String) {
        save("10185", "reason", reason)
    }

    /**
     * 忘记密码: result of submitting the phone verification; [result] as the caller names it.
     */
    @JvmStatic
    fun forgetPasswordPutVerifyInfoResult(result: String) {
        save("10186", "result", result)
    }

    /**
     * 忘记密码: result of setting the new password.
     */
    @JvmStatic
    fun forgetPasswordResetPasswordResult(result: String) {
        save("10187", "result", result)
    }

    /**
     * 忘记密码: answering the security questions failed.
     */
    @JvmStatic
    fun forgetPasswordAnswerQuestionError(reason: String) {
        save("10206", "reason", reason)
    }

    /**
     * 修改密码: failure reason.
     */
    @JvmStatic
    fun changePasswordError(reason: String) {
        save("10180", "reason", reason)
    }

    /**
     * 应用锁: whether the account info still had to be completed (1) or not (0).
     */
    @JvmStatic
    fun isNeedComplementedUserInfo(need: Int) {
        save("10181", "need", need.toString())
    }

    /**
     * 用户中心: the 补全信息 entry was clicked with the info already completed or not.
     */
    @JvmStatic
    fun usercenterClickComplementedUserInfo(completed: Boolean) {
        save("10182", "completed", if (completed) "1" else "0")
    }

    /**
     * 应用锁: the account password check before setting the PIN passed (1) or failed (0). The id is inferred (between
     * the app-lock clicks 10055 and 10057).
     */
    @JvmStatic
    fun userVerify(result: Int) {
        save("10056", "result", result.toString())
    }

    /**
     * 应用锁列表: an app was locked (1) or locking was refused (0). The id is inferred (after the list's click 10051).
     */
    @JvmStatic
    fun lockApp(result: Int) {
        save("10052", "result", result.toString())
    }

    private fun save(eventId: String, key: String, value: String) {
        BuryUtil.saveBury(eventId, JSONObject().put(key, value).toString())
    }
}
