/*
 * Drives the account-completion form by first checking the new password and then splitting by role
 * from SessionData. Teachers must also give a phone number and an SMS captcha, and the password
 * and mobile are sent together to the user model's replenishMessage. Students send nothing here:
 * their checked password is published through skipToSetQuestion for a later step. Results reach
 * the UI through the inherited errorMessage, progress and finish signals, and each branch records
 * an analytics event.
 */
package com.zalnerex.launcher.library.usercenter.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.data.entity.UserEntity
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.user.LoginUtil
import com.zalnerex.launcher.user.R
import com.zaze.utils.ZCallback
import com.zaze.utils.ZStringUtil

class ReplenishMessageViewModel(application: Application) : AbsAndroidViewModel(application) {
    /**
     * Emits the checked new password on the student path instead of submitting it, so that
     * password is sent later together with the security questions.
     */
    val skipToSetQuestion: MutableLiveData<String> = MutableLiveData()

    fun getCaptcha(phoneNumber: String?) {
        // A null or empty number returns at once, with no message and no analytics event.
        if (phoneNumber.isNullOrEmpty()) return
        BuryDetail.onClick("10193")
        // Success only records a click; no message is shown, because the captcha arrives by SMS
        // outside this flow.
        ModelFactory.getUserModel().reqCompletedCode(phoneNumber, object : ZCallback<String>() {
            override fun onCompleted() {}
            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                // Shows the server text and code, e.g. error "x" with code 500 becomes the prefix
                // followed by "x(500)".
                errorMessage.set(ZStringUtil.format("获取验证码失败:\n%s(%s)", errorMsg, errorCode))
                // Only these two exact server texts map to failure codes "0" and "1"; any other
                // text records no failure code.
                if ("该手机号已被其它账号使用" == errorMsg) {
                    BuryDetail.complementedUserInfoGetCaptchaFail("0")
                } else if ("手机号码不正确" == errorMsg) {
                    BuryDetail.complementedUserInfoGetCaptchaFail("1")
                }
            }

            override fun onNext(s: String?) {
                BuryDetail.onClick("10194")
            }
        })
    }

    fun commit(newPassword: String?, newPasswordAgain: String?, phoneNumber: String?, captcha: String?) {
        if (SessionData.isStudent()) {
            BuryDetail.onClick("10210")
        } else {
            BuryDetail.onClick("10190")
        }

        // The format check runs first, so a badly formed password reports "1" even when the two
        // entries also differ.
        if (!LoginUtil.checkPwdFormat(newPassword)) {
            BuryDetail.complementedUserInfoError("1")
            return
        }

        if (!LoginUtil.checkPassword(newPassword, newPasswordAgain)) {
            BuryDetail.complementedUserInfoError("0")
            return
        }

        // Students never need a phone number or captcha.
        if (SessionData.isStudent()) {
            dealWithStudent(newPassword!!, newPasswordAgain!!)
        } else {
            // Both fields must be non-empty; either one missing shows the prompt and records
            // failure "3".
            if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(captcha)) {
                errorMessage.set("请填写手机号和验证码！")
                BuryDetail.complementedTeacherInfoError("3")
                return
            }
            dealWithTeacher(newPassword!!, newPasswordAgain!!, phoneNumber!!, captcha!!)
        }
    }

    private fun dealWithTeacher(newPassword: String, newPasswordAgain: String,
                                phoneNumber: String, captcha: String) {
        // The progress is hidden only in onError; onNext ends the screen through finish instead.
        showProgress("正在提交")
        // Only the mobile is set on the entity; the password and captcha travel as separate
        // arguments.
        val user = UserEntity()
        user.mobile = phoneNumber
        ModelFactory.getUserModel().replenishMessage(user, newPassword, captcha, object : ZCallback<String?>() {
            override fun onCompleted() {}
            override fun onError(errorCode: Int, error: String?) {
                super.onError(errorCode, error)
                errorMessage.set(ZStringUtil.format("补全用户信息失败:\n%s(%s)", error, errorCode))
                hideProgress()
                // A wrong-captcha text records "2", and every other failure records "3", the same
                // code used for missing fields.
                if ("手机验证码不正确" == error) {
                    BuryDetail.complementedTeacherInfoError("2")
                } else {
                    BuryDetail.complementedTeacherInfoError("3")
                }
            }

            override fun onNext(s: String?) {
                BuryDetail.onClick("10191")
                errorMessage.set(getApplication<Application>().resources.getString(R.string.tip_replenish_msg_success))
                finish.set()
            }
        })
    }

    private fun dealWithStudent(newPassword: String, newPasswordAgain: String) {
        BuryDetail.onClick("10211")
        skipToSetQuestion.set(newPassword)
    }

}
