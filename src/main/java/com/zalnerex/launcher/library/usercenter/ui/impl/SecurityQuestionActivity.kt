/*
 * Lets the user set three security questions with answers after a new password has been chosen.
 * Clicking a question view calls presenter.filterQuestion with that slot's number. A choice made
 * in SecurityQuestionWindow goes to presenter.selectedQuestion, and the presenter writes it back
 * through updateQuestionOne to updateQuestionThree or closes the window through hideWindow. On
 * commit, the presenter reads the questions and answers from the views, and the password and login
 * flag from the intent extras set by start.
 */
package com.zalnerex.launcher.library.usercenter.ui.impl

import android.content.Context
import android.content.Intent
import com.zalnerex.launcher.common.base.BaseActivity
import com.zalnerex.launcher.common.util.ActivityUtil
import com.zalnerex.launcher.common.widget.SecurityQuestionWindow
import com.zalnerex.launcher.library.R
import com.zalnerex.launcher.library.usercenter.presenter.impl.SecurityQuestionPresenter
import com.zalnerex.launcher.library.usercenter.ui.ISecurityQuestionView
import com.zalnerex.launcher.user.login.LoginActivity
import kotlinx.android.synthetic.main.activity_security_question.*

/**
 * Description: 修改完重置密码后创建安全问题
 */
class SecurityQuestionActivity : BaseActivity<ISecurityQuestionView, SecurityQuestionPresenter>(), ISecurityQuestionView {

    // Created in initView; until then showWindow and hideWindow do nothing because of the safe
    // calls.
    private var securityQuestionWindow: SecurityQuestionWindow? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_security_question
    }

    override fun initView() {
        mHeadWidget.setBackListener()
                .setTitleText(R.string.title_set_security_question)

        // The callback carries only the chosen text, not the slot number that was given to
        // filterQuestion.
        securityQuestionWindow = SecurityQuestionWindow(this,
                SecurityQuestionWindow.ChooseCallback { chooseString ->
                    presenter.selectedQuestion(chooseString)
                })

        security_question_one_tv.setOnClickListener {
            presenter.filterQuestion(1)
        }

        security_question_two_tv.setOnClickListener {
            presenter.filterQuestion(2)
        }

        security_question_three_tv.setOnClickListener {
            presenter.filterQuestion(3)
        }

        security_question_commit_btn.setOnClickListener {
            presenter.commit()
        }

        // Called last so that the window and every click listener exist before the presenter
        // starts.
        presenter.init()
    }

    override fun initPresenter(): SecurityQuestionPresenter {
        return SecurityQuestionPresenter()
    }

    override fun showWindow(list: List<String>?) {
        securityQuestionWindow?.show(window.decorView, list)
    }

    override fun hideWindow() {
        securityQuestionWindow?.dismiss()
    }

    override fun updateQuestionOne(question: String?) {
        security_question_one_tv.text = question
    }

    override fun updateQuestionTwo(question: String?) {
        security_question_two_tv.text = question
    }

    override fun updateQuestionThree(question: String?) {
        security_question_three_tv.text = question
    }

    // The question getters return whatever text the views currently show, so the text set by an
    // update method is what gets submitted.
    override fun getQuestionOne(): String {
        return security_question_one_tv.text.toString()
    }

    override fun getAnswerOne(): String {
        return security_question_answer_one_et.text.toString()
    }

    override fun getQuestionTwo(): String {
        return security_question_two_tv.text.toString()
    }

    override fun getAnswerTwo(): String {
        return security_question_answer_two_et.text.toString()
    }

    override fun getQuestionThree(): String {
        return security_question_three_tv.text.toString()
    }

    override fun getAnswerThree(): String {
        return security_question_answer_three_et.text.toString()
    }

    // Reads the password that start stored under the newPwd key.
    override fun getNewPassword(): String {
        return intent.getStringExtra(newPwd)
    }

    override fun getIdcard(): String {
        return intent.getStringExtra(idCard)
    }

    // Uses the same literal key that start writes; a missing extra or a null intent gives false.
    override fun getStatusIsLogin(): Boolean {
        return intent?.getBooleanExtra("statusIsLogin", false) ?: false
    }

    override fun skipToLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    companion object {
        /**
         * These constants are shared by start and the getters, so writer and reader use the same
         * key.
         */
        const val newPwd = "newPwd"
        const val idCard = "idCard"

        /**
         * Stores the new password and the login flag as extras and opens this screen through
         * ActivityUtil.
         */
        fun start(context: Context, newPassword: String, statusIsLogin: Boolean) {
            ActivityUtil.startActivity(context, SecurityQuestionActivity::class.java,
                    Intent().apply {
                        putExtra(newPwd, newPassword)
                        putExtra("statusIsLogin", statusIsLogin)
                    }, true)
        }
    }
}
