/*
 * Runs a change-password screen. edittextChange records each input box by index and enables submit
 * only when boxes 0, 1 and 2 all hold text. commit checks the input locally through
 * verifyPassword, then calls modifyPassword. Failures go to errorMessage with a tracking reason,
 * and success sets commitSuccess.
 */
package com.zalnerex.launcher.library.usercenter.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.user.LoginUtil
import com.zalnerex.launcher.user.R
import com.zaze.utils.ZCallback
import com.zaze.utils.ZStringUtil

/**
 * Desc:[修改密码-ViewModel]
 */
class ModifyPwdViewModel(application: Application) : AbsAndroidViewModel(application) {
    // 按输入框序号保存输入内容
    val passwordMap: HashMap<Int, String> = HashMap()
    /**
     * True only while all three boxes are non-empty.
     */
    val commitAble = MutableLiveData<Boolean>()
    val commitSuccess = MutableLiveData<Boolean>()

    /**
     * 密码检测
     */
    fun edittextChange(index: Int, str: String) {
        // Example: with text in boxes 0 and 1, commitAble stays false until box 2 gets text.
        // Clearing any box sets it back to false.
        passwordMap[index] = str
        val disable = ((TextUtils.isEmpty(passwordMap[0])
                || TextUtils.isEmpty(passwordMap[1]))
                || TextUtils.isEmpty(passwordMap[2]))
        set(commitAble, !disable)
    }

    fun commit(oldPassword: String, newPassword: String, reviewPassword: String) {
        BuryDetail.onClick("10195")
        // verifyPassword returns true when the input is rejected, so true here stops the commit.
        if (verifyPassword(oldPassword, newPassword, reviewPassword)) {
            return
        }
        showProgress("")
        ModelFactory.getUserModel().modifyPassword(oldPassword, newPassword, object : ZCallback<String>() {
            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                set(errorMessage, ZStringUtil.format("修改密码失败:\n%s(%s)", errorMsg, errorCode))
                hideProgress()
                // 原因：当前密码（原密码）输入错误、其他
                if ("原密码不正确" == errorMsg) {
                    BuryDetail.changePasswordError("0")
                } else {
                    BuryDetail.changePasswordError("3")
                }
            }

            override fun onNext(s: String?) {
                set(errorMessage, getString(R.string.tip_reset_new_pwd_success))
                BuryDetail.onClick("10196")
                set(commitSuccess, true)
            }

            override fun onCompleted() {

            }
        })
    }

    /**
     * 密码验证
     */
    private fun verifyPassword(oldPassword: String, newPassword: String, reviewPassword: String): Boolean {
        // 1. 原密码
        if (TextUtils.isEmpty(oldPassword)) {
            set(errorMessage, "原密码不能为空!")
            // Code 0 is shared with the server's wrong-old-password error.
            BuryDetail.changePasswordError("0")
            return true
        }
        when {
            // 2. 新密码
            !LoginUtil.checkPwdFormat(newPassword) -> {
                // The format check comes before the confirmation checks, so a badly formatted new
                // password records code 2 whatever the confirmation holds.
                BuryDetail.changePasswordError("2")// 原因：新密码格式不正确
                return true
            }
            TextUtils.isEmpty(reviewPassword) -> {
                set(errorMessage, "请再次输入密码!")
                BuryDetail.changePasswordError("2")// 原因：确认密码为空
                return true
            }
            // Plain string equality, so case and spaces must match exactly.
            newPassword != reviewPassword -> {
                set(errorMessage, "两次输入的密码不同, 请确认！")
                BuryDetail.changePasswordError("1")// 原因：二次输入密码不一致
                return true
            }
            else -> return false
        }
    }
}
