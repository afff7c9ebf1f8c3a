/*
 * Gathers identity details and a new password for the reset flow, opened through skipTo or its
 * router path. initView reads the statusIsLogin flag and hands it to presenter.init. The presenter
 * then decides which input layouts are visible and what the commit button does, using
 * showIdCardLayout, showPhoneNumberLayout and updateCommitText. It reads the input back through
 * the getters, and showSecurityQuestion moves on to SecurityQuestionActivity and closes this
 * screen.
 */
package com.zalnerex.launcher.library.usercenter.ui.impl

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import com.xh.xhcore.common.util.XHStringUtil
import com.zalnerex.launcher.common.base.BaseActivity
import com.zalnerex.launcher.common.widget.NewPwdWidget
import com.zalnerex.launcher.library.R
import com.zalnerex.launcher.library.usercenter.presenter.impl.ReplenishMessagePresenter
import com.zalnerex.launcher.library.usercenter.ui.IReplenishMessageView
import com.zalnerex.launcher.router.anno.Router
import com.zalnerex.launcher.user.login.LoginActivity
import kotlinx.android.synthetic.main.activity_replenish_message.*

/**
 * Description: 重置密码
 * 设置新密码
 */
@Router(path = "/library/user/info/replenish")
class ReplenishMessageActivity : BaseActivity<IReplenishMessageView, ReplenishMessagePresenter>(), IReplenishMessageView {
    // Assigned in initView, so reading getNewPassword before initView has run throws
    // UninitializedPropertyAccessException.
    private lateinit var newPwdWidget : NewPwdWidget

    private var statusIsLogin = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_replenish_message
    }

    override fun initView() {
        // A missing extra and a null intent both give false.
        statusIsLogin = intent?.getBooleanExtra("statusIsLogin", false) ?: false

        // Built from the window's root view before presenter.init runs, so the widget already
        // exists for anything the presenter triggers.
        newPwdWidget = NewPwdWidget(window.decorView)

        mHeadWidget.setBackListener()
                .setTitleText(R.string.title_replenish_msg)

        // The flag has to be read above first, because the presenter receives it here.
        presenter.init(statusIsLogin)

        replenish_message_security_code_btn.setOnClickListener {
            presenter.requestSecurityCode()
        }
    }

    override fun initPresenter(): ReplenishMessagePresenter {
        return ReplenishMessagePresenter()
    }

    override fun showIdCardLayout(isShow: Boolean) {
        replenish_message_id_layout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun showPhoneNumberLayout(isShow: Boolean) {
        replenish_message_phone_layout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun showName(name: String?) {
        replenish_message_name_tv.text = XHStringUtil.null2Length0(name)
    }

    // Setting a new listener replaces the previous one, so the button only runs the action the
    // presenter set most recently.
    override fun updateCommitText(resId: Int, onClickListener: View.OnClickListener) {
        replenish_message_commit_btn.setText(resId)
        replenish_message_commit_btn.setOnClickListener(onClickListener)
    }

    override fun getNewPassword(): String {
        return newPwdWidget.newPassword
    }

    override fun getCheckPassword(): String {
        return set_new_password_check_et.text.toString()
    }

    override fun getIdCard(): String {
        return replenish_message_id_et.text.toString()
    }

    override fun getPhoneNumber(): String {
        return replenish_message_phone_et.text.toString()
    }

    override fun getVerifyCode(): String {
        return replenish_message_security_code_et.text.toString()
    }

    // Returns the same button whose click calls requestSecurityCode, so the presenter acts on that
    // button directly.
    override fun getCountDownButton(): Button {
        return replenish_message_security_code_btn
    }

    override fun showSecurityQuestion(newPassword: String) {
        // Passes the same flag on so the next screen keeps the same mode, and finish() takes this
        // screen off the back stack.
        SecurityQuestionActivity.start(this, newPassword, statusIsLogin)
        finish()
    }

    override fun skipToLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    companion object {
        @JvmStatic
        fun skipTo(activity: Activity, statusIsLogin: Boolean) {
            val intent = Intent(activity, ReplenishMessageActivity::class.java)
            intent.putExtra("statusIsLogin", statusIsLogin)
            activity.startActivity(intent)
        }
    }
}
