/*
 * Runs a forgot-password flow in several steps. An account is entered first. On a student launcher
 * the user then fetches three security questions and answers them; otherwise the user passes an
 * image captcha, requests an SMS code and has the phone binding checked. Both paths end on the
 * new-password page. Pages are switched by toNext, which sets page numbers on skipToPage. Steps
 * share account, phoneNumber, forgotPasswordVerifyCode and picVerifyCode, so commit must come
 * after a verify step has stored its code. Failed requests report to errorMessage and record a
 * tracking reason.
 */
package com.zalnerex.launcher.library.usercenter.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.SecretUtil
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.user.LoginUtil
import com.zalnerex.launcher.user.R
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback

class ForgotPasswordViewModel(application: Application) : AbsAndroidViewModel(application) {

    // 是否可以填写账号（传入账号为空时可填）
    var accountEnable: Boolean = false

    // 输入的手机号
    var phoneNumber: String? = null

    // 输入的账号
    var account: String = ""

    // 通过验证的验证码
    var forgotPasswordVerifyCode: String = ""

    // 跳转到指定视图
    val skipToPage = MutableLiveData<Int>()

    // Pic 验证码
    val picVerifyCode = MutableLiveData<String>()

    // 学生密保问题列表
    val stuQuestionList = mutableListOf<String>()

    // 跳转到下一步
    fun toNext(type: Int) {
        // Type 1 branches on launcher kind: students go to page 3 (questions) and others to page 2
        // (phone check). Types 2 and 3 both lead to page 4, and any other type does nothing.
        when (type) {
            1 -> when {
                SessionData.isStudentLauncher() -> set(skipToPage, 3)// 1. 查询学生密保问题
                else -> set(skipToPage, 2)// 2. 校验手机号
            }
            2,3 -> set(skipToPage, 4)// 3/4. 设置新密码
        }
    }

    /**
     * Both captcha checks compare input against this four-character text, so refreshing makes any
     * text typed earlier fail.
     */
    fun refreshPicCaptcha() {
        set(picVerifyCode, SecretUtil.createRandomText(4))
    }

    fun initAccount(account: String?) {
        // An empty or missing account makes the field editable, e.g. initAccount(null) gives
        // accountEnable true and account "".
        accountEnable = account.isNullOrEmpty()
        this.account = account ?: ""
    }

    fun inputAccountFinish(account: String) {
        this.account = account
        // Students do not advance here: toNext(1) runs only after the questions arrive in
        // reqStudentQuestion.
        when {
            SessionData.isStudentLauncher() -> reqStudentQuestion()
            else -> toNext(1)
        }
    }

    /**
     * 1. 提交账号给后台 - 获取密保问题
     */
    private fun reqStudentQuestion() {
        showProgress("获取安全问题")
        ModelFactory.getUserModel().reqSecurityQuestions(account, object : ZCallback<String>() {
            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                set(errorMessage, "获取密码问题失败:\n" + errorMsg + "(" + errorCode + ")")
                // This matches the server's exact message text, so any other wording of the same
                // error is not tracked.
                if ("用户未设置安全问题" == errorMsg) {
                    // 输入正确的账号但是没有设置密保上传日志
                    BuryDetail.onClick("10203")
                }
            }

            override fun onNext(s: String?) {
                val list = JsonUtil.parseJsonToList<String>(s, object : TypeToken<List<String>>() {
                }.type)
                // Exactly three questions are required, one per answer field in
                // reqVerifyStuAnswer. Unparsable JSON or a list of two leaves the previous
                // questions unchanged.
                if (list == null || list.size != 3) {
                    set(errorMessage, "获取密码问题失败:\n 内容格式不正确")
                    return
                }
                // Clearing first keeps a resubmitted account from adding to the questions it
                // loaded before.
                stuQuestionList.clear()
                stuQuestionList.addAll(list)
                toNext(1)
            }

            override fun onCompleted() {
                hideProgress()
            }
        })
    }

    /**
     * 2. 获取手机验证码 - 老师
     */
    fun reqCaptcha(phoneNumber: String, picVerifyCode: String): Boolean {
        // Returns false only when a local check fails. True means the request was sent, not that
        // an SMS code was delivered.
        BuryDetail.onClick("10177")
        if (TextUtils.isEmpty(phoneNumber)) {
            set(errorMessage, getString(R.string.tip_input_phone_number))
            // 原因：输入手机号为空
            BuryDetail.forgetPasswordGetCaptchaResultFail("0")
            return false
        } else if (!picVerifyCode.equals(get(this.picVerifyCode), true)) {
            set(errorMessage, getString(R.string.tip_img_security_code_error))
            // 原因：图形验证码校验失败
            BuryDetail.forgetPasswordGetCaptchaResultFail("1")
            return false
        }
        ModelFactory.getUserModel().reqVerifyCode(account, phoneNumber, object : ZCallback<String>() {
            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                set(errorMessage, "请求手机验证码失败:\n" + errorMsg + "(" + errorCode + ")")
                // 原因：未使用该手机号、其他
                val reason = if ("未使用该手机号" == errorMsg) "2" else "3"
                BuryDetail.forgetPasswordGetCaptchaResultFail(reason)
            }

            override fun onNext(s: String?) {
                BuryDetail.onClick("10178")
            }

            override fun onCompleted() {

            }
        })
        return true
    }

    /**
     * 3. 校验手机登录信息是否正确 - 老师
     */
    fun finishVerifyPhone(phoneNumber: String, picVerifyCode: String, verifyCode: String) {
        BuryDetail.onClick("10179")
        // Checks run in order: phone, then image captcha, then SMS code. The first failure reports
        // and returns, with tracking codes 1, 2 and 0.
        if (TextUtils.isEmpty(phoneNumber)) {
            set(errorMessage, getString(R.string.tip_input_phone_number))
            // 原因：手机号为空
            BuryDetail.forgetPasswordPutVerifyInfoResult("1")
            return
        } else if (!picVerifyCode.equals(get(this.picVerifyCode), true)) {
            set(errorMessage, getString(R.string.tip_img_security_code_error))
            // 原因：图形验证码校验失败
            BuryDetail.forgetPasswordPutVerifyInfoResult("2")
            return
        } else if (TextUtils.isEmpty(verifyCode)) {
            set(errorMessage, getString(R.string.tip_security_code_empty))
            // 原因：验证码为空
            BuryDetail.forgetPasswordPutVerifyInfoResult("0")
            return
        }

        showProgress("验证信息中")
        // The SMS code is not part of this request. It is kept only after the binding check
        // succeeds and is later passed to setNewPassword.
        ModelFactory.getUserModel().checkPhone(account, phoneNumber, object : ZCallback<String>() {
            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                set(errorMessage, "验证绑定关系发生错误:\n" + errorMsg + "(" + errorCode + ")")
                buryError(errorMsg)
            }

            // Phone and code are stored only on success, so commit never sends values that failed
            // the check.
            override fun onNext(s: String?) {
                // 提交手机+账号+验证码的方法 - 校验成功
                forgotPasswordVerifyCode = verifyCode
                // 这里保存手机号
                this@ForgotPasswordViewModel.phoneNumber = phoneNumber
                toNext(2)
            }

            override fun onCompleted() {
                hideProgress()
            }
        })
    }

    /**
     * 4. 校验密保问题是否正确 - 学生
     */
    fun reqVerifyStuAnswer(answer1: String, answer2: String, answer3: String) {
        BuryDetail.onClick("10205")
        // A single blank answer rejects all three before any request is made.
        if (TextUtils.isEmpty(answer1) || TextUtils.isEmpty(answer2) || TextUtils.isEmpty(answer3)) {
            set(errorMessage, "请输入完整的答案！")
            // 原因：答案为空
            BuryDetail.forgetPasswordAnswerQuestionError("0")
            return
        }
        showProgress("校验密保问题")

        // Answers are sent as one list in argument order.
        val answers = mutableListOf<String>()
        answers.add(answer1)
        answers.add(answer2)
        answers.add(answer3)
        ModelFactory.getUserModel().verifySecurityQuestions(
                account, answers, true, object : ZCallback<String>() {
            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                set(errorMessage, "验证密码问题失败:\n" + errorMsg + "(" + errorCode + ")")
                buryError(errorMsg)
            }

            override fun onNext(s: String?) {
                // 校验成功，返回校验码
                forgotPasswordVerifyCode = s ?: ""
                toNext(3)
            }

            override fun onCompleted() {
                hideProgress()
            }
        })
    }

    /**
     * 5. 提交新密码
     */
    fun commit(newPassword: String, checkPassword: String) {
        BuryDetail.onClick("10183")
        // 验证密码格式是否正确
        if (!LoginUtil.checkPwdFormat(newPassword)) {
            // 原因：密码格式不正确
            BuryDetail.forgetPasswordResetPasswordResult("2")
            return
        }

        // 验证两次输入 密码是否一致
        if (!LoginUtil.checkPassword(newPassword, checkPassword)) {
            // 原因：二次输入密码不一致
            BuryDetail.forgetPasswordResetPasswordResult("0")
            return
        }

        showProgress("")
        // The last flag is 1 for non-student launchers and 0 for students. phoneNumber stays null
        // on the student path, since only finishVerifyPhone sets it.
        ModelFactory.getUserModel().setNewPassword(account, newPassword, phoneNumber, forgotPasswordVerifyCode,
                if (!SessionData.isStudentLauncher()) 1 else 0, object : ZCallback<String>() {
            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                set(errorMessage, "设置密码失败:\n" + errorMsg + "(" + errorCode + ")")
                // Progress is hidden on error. The success path instead shows a message and sets
                // finish.
                hideProgress()
                buryError(errorMsg)
            }

            override fun onNext(s: String?) {
                set(errorMessage, getString(R.string.tip_reset_new_pwd_success))
                BuryDetail.onClick("10184")
                set(finish)
            }

            override fun onCompleted() {

            }
        })
    }

    /**
     * Maps server messages to tracking codes: unbound phone gives 3, phone bound to another
     * account gives 4, and anything else, null included, gives 5. It is used after the phone
     * check, the answer check and the final commit.
     */
    private fun buryError(errorMsg: String?) {
        when(errorMsg){
            "未绑定该手机号" -> BuryDetail.forgetPasswordPutVerifyInfoResult("3")
            "手机号已绑定其他帐号" -> BuryDetail.forgetPasswordPutVerifyInfoResult("4")
            else -> BuryDetail.forgetPasswordPutVerifyInfoResult("5")
        }
    }

}
