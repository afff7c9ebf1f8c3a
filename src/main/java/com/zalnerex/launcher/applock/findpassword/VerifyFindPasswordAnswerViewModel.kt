/*
 * Loads the logged-in account's security questions and checks the typed answers through the user
 * model, reporting to the screen only through LiveData. reqQuestion fills questionList, and
 * localVerify sets flowFinish when the server accepts the answers. Each request calls showProgress
 * before it starts and hideProgress in onCompleted. Failures go to errorMessage with the server's
 * message and code appended.
 */
package com.zalnerex.launcher.applock.findpassword

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.model.ModelFactory
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback

/**
 * The logged-in user's three security questions (set in the user centre), and the check of the answers typed to
 * them, through the user model as "forgot password" does (inferred: the first commit names only reqQuestion and
 * localVerify).
 */
class VerifyFindPasswordAnswerViewModel(application: Application) : AbsAndroidViewModel(application) {

    val questionList = MutableLiveData<List<String>>()
    val flowFinish = MutableLiveData<Boolean>()

    fun reqQuestion() {
        showProgress("获取安全问题")
        ModelFactory.getUserModel().reqSecurityQuestions(SessionData.getAccountName() ?: "", object : ZCallback<String>() {
            override fun onNext(result: String?) {
                val questions = JsonUtil.parseJsonToList<String>(result, object : TypeToken<List<String>>() {}.type)
                // Only exactly three questions are accepted: null or any other count, such as two,
                // is reported as a format error and questionList keeps its old value.
                if (questions == null || questions.size != 3) {
                    set(errorMessage, "获取安全问题失败:\n 内容格式不正确")
                    return
                }
                set(questionList, questions)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                set(errorMessage, "获取安全问题失败:\n$errorMsg($errorCode)")
            }

            override fun onCompleted() {
                hideProgress()
            }
        })
    }

    fun localVerify(answer1: String, answer2: String, answer3: String) {
        // Answers are trimmed first, so an answer of only spaces counts as empty; for example ("a
        // ", " b", "c") is sent as [a, b, c].
        val answers = listOf(answer1.trim(), answer2.trim(), answer3.trim())
        // No request is sent unless all three answers are non-empty.
        if (answers.any { it.isEmpty() }) {
            set(errorMessage, "请输入完整的答案！")
            return
        }
        showProgress("校验安全问题")
        ModelFactory.getUserModel().verifySecurityQuestions(SessionData.getAccountName() ?: "", answers, false, object : ZCallback<String>() {
            // Any successful response ends the flow, and its content is not examined.
            override fun onNext(result: String?) {
                set(flowFinish, true)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                set(errorMessage, "验证安全问题失败:\n$errorMsg($errorCode)")
            }

            override fun onCompleted() {
                hideProgress()
            }
        })
    }
}
