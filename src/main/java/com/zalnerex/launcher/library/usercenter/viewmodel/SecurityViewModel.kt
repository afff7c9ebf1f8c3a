/*
 * Lets the user pick three security questions with answers, then submits them together with a new
 * password. The full pool comes from a string-array resource, and each of the three slots is a
 * LiveData set through choiceQuestion at the index held in currentChoice. availableQuestions
 * filters the pool against the filled slots so a question can't be chosen twice. commit validates
 * the lists and opens a confirmation dialog, and only its positive button leads to realCommit,
 * which sends the pairs, newPassword and a null captcha to replenishMessage.
 */
package com.zalnerex.launcher.library.usercenter.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.data.entity.UserEntity
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.widget.dialog.CustomDialog
import com.zalnerex.launcher.user.R
import com.zaze.utils.ZCallback
import com.zaze.utils.ZStringUtil

class SecurityViewModel(application: Application) : AbsAndroidViewModel(application) {

    /**
     * The full pool is copied from the resource array once, at construction.
     */
    val questionsList: ArrayList<String>
    /**
     * Exactly three slots, which matches realCommit reading indexes 0 to 2.
     */
    val questions: ArrayList<MutableLiveData<String>> = arrayListOf(MutableLiveData(), MutableLiveData(), MutableLiveData())
    /**
     * -1 means no slot is selected; the caller sets this before calling choiceQuestion.
     */
    var currentChoice: Int = -1
    /**
     * Set by the caller before submitting, and passed through unchanged, even if null.
     */
    var newPassword: String? = null

    init {
        questionsList = arrayListOf<String>().also {
            it.addAll(getApplication<Application>().resources.getStringArray(R.array.security_question))
        }
    }

    fun choiceQuestion(question: String) {
        // An out-of-range index such as -1 or 3 is ignored silently.
        if (currentChoice < 0 || currentChoice >= questions.size) {
            return
        }
        questions[currentChoice].set(question)
    }

    fun availableQuestions(): List<String> {
        // 去掉已设置的问题
        val list = ArrayList<String>(questionsList)
        // For example, with pool A,B,C,D and slots A, empty and C, the result is B,D; empty slots
        // hold null, which the pool never contains.
        questions.forEach {
            val question = it.get()
            if (list.contains(question)) {
                list.remove(question!!)
            }
        }
        return list
    }

    /**
     * The parameter named questions shadows the slot field, so validation checks only the passed
     * lists; empty lists pass both loops.
     */
    fun commit(questions: ArrayList<String>, answers: ArrayList<String>) {
        for (question in questions) {
            if (TextUtils.isEmpty(question)) {
                errorMessage.set("问题不能为空")
                BuryDetail.complementedUserInfoSetQuestionResult("0")
                return
            }
        }
        for (answer in answers) {
            if (TextUtils.isEmpty(answer)) {
                errorMessage.set("答案不能为空")
                BuryDetail.complementedUserInfoSetQuestionResult("0")
                return
            }
        }
        // 二次确认对话框
        tipDialog.set(CustomDialog.Builder().message("密保问题的答案很重要喔!\n请认真回答并牢记。")
                .positive("已牢记", object : CustomDialog.PositiveListener {
                    override fun onPositive() {
                        BuryDetail.onClick("10215")
                        realCommit(questions, answers)
                    }
                }).negative("再看一下"))
    }

    private fun realCommit(questions: ArrayList<String>, answers: ArrayList<String>) {
        val securityQuestions = ArrayList<UserEntity.SecurityQuestionsBean>()
        // Both lists need at least three entries; any entries after the third are ignored.
        securityQuestions.add(UserEntity.SecurityQuestionsBean(questions[0], answers[0]))
        securityQuestions.add(UserEntity.SecurityQuestionsBean(questions[1], answers[1]))
        securityQuestions.add(UserEntity.SecurityQuestionsBean(questions[2], answers[2]))
        val user = UserEntity()
        user.securityQuestions = securityQuestions
        showProgress("")
        // The captcha is null because this path has no phone verification.
        ModelFactory.getUserModel().replenishMessage(user, newPassword, null,
                object : ZCallback<String?>() {
                    override fun onCompleted() {}
                    override fun onError(errorCode: Int, error: String?) {
                        super.onError(errorCode, error)
                        errorMessage.set(ZStringUtil.format("补全用户信息失败:\n%s(%s)", error, errorCode))
                        hideProgress()
                        BuryDetail.complementedUserInfoSetQuestionResult("2")
                    }

                    // The progress is not hidden here; finish signals that the flow is over.
                    override fun onNext(s: String?) {
                        errorMessage.set(getString(R.string.tip_replenish_msg_success))
                        BuryDetail.complementedUserInfoSetQuestionResult("1")
                        finish.set()
                    }
                })
    }
}
