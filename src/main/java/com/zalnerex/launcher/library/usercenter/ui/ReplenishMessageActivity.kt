/*
 * A screen where the signed-in user supplements their account: a new password entered twice and,
 * for non-students, a phone number verified by captcha. Text watchers re-run verifyEdit so the
 * finish button is enabled only once the required fields are filled, and clicking it hands all
 * field values to the view model's commit. The view model's LiveData then drives the screen: it
 * shows errors and progress, and it navigates to the security-question screen or back to login.
 * initViewModel must run before initView, because the click handlers use the viewmodel field.
 */
package com.zalnerex.launcher.library.usercenter.ui

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ScrollView

import com.xh.view.util.DisplayUtil
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.util.ActivityUtil
import com.zalnerex.launcher.common.util.TextWatchAdapter
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.widget.IntervalButtonWidget
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.ext.onClick
import com.zalnerex.launcher.library.usercenter.viewmodel.ReplenishMessageViewModel
import com.zalnerex.launcher.router.anno.Router
import com.zalnerex.launcher.user.LoginUtil
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.user.login.LoginActivity
import kotlinx.android.synthetic.main.activity_replenish_message.*

@Router(path = "/library/user/info/replenish")
class ReplenishMessageActivity : AbsActivity() {
    companion object {
        /**
         * The flag travels as an intent extra under LOGIN_STATUS, and init reads it back with
         * false as the default.
         */
        fun start(context: Context, statusIsLogin: Boolean) {
            val intent = Intent()
            intent.putExtra(LOGIN_STATUS, statusIsLogin)
            ActivityUtil.startActivity(context, ReplenishMessageActivity::class.java, intent)
        }
        const val LOGIN_STATUS = "statusIsLogin"
    }

    // Assigned only at the end of initViewModel.
    private lateinit var viewmodel: ReplenishMessageViewModel
    private lateinit var intervalButtonWidget: IntervalButtonWidget
    // Chooses the route taken on the finish event and is forwarded to SecurityQuestionActivity.
    var statusIsLogin = false
    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_replenish_message)
        initViewModel()
        statusIsLogin = intent.getBooleanExtra(LOGIN_STATUS, false)
        initView()
        // Logs one of two analytics codes, picked by whether the session user is a student;
        // onBackPressed does the same with another pair of codes.
        BuryDetail.onClick(if (!SessionData.isStudent()) "10188" else "10208")
    }

    private fun initView() {
        tvTitle.setText(R.string.title_info_supply)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The countdown widget wraps the captcha button and is kept in a field so that onDestroy
        // can stop it.
        val intervalButtonWidget = IntervalButtonWidget(tvGetCaptcha, "获取验证码")
        intervalButtonWidget.setFormatStr("%s秒后重新发送")
        this.intervalButtonWidget = intervalButtonWidget
        tvFinish.onClick {
            viewmodel.commit(etNewPassword.text?.toString(), etNewPasswordAgain.text?.toString(),
                    etPhoneNumber.text?.toString(), etCaptcha.text?.toString())
        }
        // The button stays disabled until verifyEdit passes, since each watcher calls editChanged
        // on every text change.
        tvFinish.isEnabled = false
        etUserName.setText(SessionData.getUsername())
        etNewPassword.addTextChangedListener(TextWatchAdapter { editChanged() })
        etNewPasswordAgain.addTextChangedListener(TextWatchAdapter { editChanged() })
        val isStudent = SessionData.isStudent()
        etNewPassword.onFocusChangeListener = onFocusChangeListener
        etNewPasswordAgain.onFocusChangeListener = onFocusChangeListener
        etPhoneNumber.onFocusChangeListener = onFocusChangeListener
        etCaptcha.onFocusChangeListener = onFocusChangeListener
        // Students see only the password fields, while teachers also get the phone and captcha
        // group with its own watchers.
        if (isStudent) {
            tvFinish.text = "下一步"
        } else {
            tvFinish.text = "完成"
            // 老师
            groupTeacher.visibility = View.VISIBLE
            etPhoneNumber.addTextChangedListener(TextWatchAdapter {
                // The captcha button is enabled only while the phone field is non-empty.
                tvGetCaptcha.isEnabled = !TextUtils.isEmpty(it)
                editChanged()
            })
            etCaptcha.addTextChangedListener(TextWatchAdapter { editChanged() })
            tvGetCaptcha.onClick {
                // The countdown starts before the request is made, whatever the request's outcome.
                intervalButtonWidget.start()
                viewmodel.getCaptcha(etPhoneNumber.text?.toString())
            }
            tvGetCaptcha.isEnabled = false
        }
    }

    val onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            // Scrolling waits 100 ms and uses the on-screen positions as they stand at that
            // moment.
            scrollView.postDelayed({
                val scroll = computerEditTextScroll(v, scrollView, 130)
                scrollView.scrollBy(0, scroll)
            }, 100L)
        }
    }

    // For example, a scroll view at y=200 with height 1000 has its bottom at 1200. A field at
    // y=900 with height 100 then leaves rangeBottom=200, and 130dp at density 3 is 390px, so the
    // view scrolls by 190. Any result below zero is clamped to 0, so this never scrolls up.
    fun computerEditTextScroll(editText: View, scrollView: ScrollView, minBottomHeight: Int): Int {
        val location = intArrayOf(0, 0)
        editText.getLocationOnScreen(location)
        val edittextTop = location[1]
        scrollView.getLocationOnScreen(location)
        val svBottom = location[1] + scrollView.height
        // This is the gap between the field's bottom and the scroll view's bottom, and it is
        // negative when the field lies below the visible area.
        val rangeBottom = svBottom - edittextTop - editText.height
        MyLog.d("Debug[Lc] ", "rangeBottom= $rangeBottom ")
        var translationY = DisplayUtil.dp2px(this, minBottomHeight) - rangeBottom//需要滑动的距离
        if (translationY < 0) {
            translationY = 0
        }
        return translationY
    }

    private fun editChanged() {
        tvFinish.isEnabled = verifyEdit()
    }

    // Only emptiness is checked here, with the phone and captcha fields required only for
    // non-students.
    private fun verifyEdit(): Boolean {
        if (TextUtils.isEmpty(etNewPassword.text) || TextUtils.isEmpty(etNewPasswordAgain.text)) {
            return false
        }
        if (SessionData.isStudent()) {
            return true
        }
        return !(TextUtils.isEmpty(etPhoneNumber.text) ||
                TextUtils.isEmpty(etCaptcha.text))
    }

    private fun initViewModel() {
        val viewModel = obtainViewModel(this, ReplenishMessageViewModel::class.java)
        viewModel.errorMessage.observe(this, Observer {
            showError(it)
        })
        // When the screen was opened while logged in, the user is logged out; otherwise the app
        // opens LoginActivity with a "from" extra naming this class and closes this screen.
        viewModel.finish.observe(this, Observer<Void> {
            if (statusIsLogin) {
                LoginUtil.logout(this, "", false)
            } else {
                startActivity(Intent(this@ReplenishMessageActivity, LoginActivity::class.java)
                        .putExtra("from", ReplenishMessageActivity::class.java.simpleName))
                finish()
            }
        })
        viewModel.progress.observe(this, Observer {
            progress(it)
        })
        viewModel.skipToSetQuestion.observe(this, Observer {
            // A null value from skipToSetQuestion is replaced with an empty string before the
            // security-question screen opens, and this screen then closes.
            SecurityQuestionActivity.start(this, it ?: "", statusIsLogin)
            finish()
        })
        viewmodel = viewModel
    }

    override fun onBackPressed() {
        super.onBackPressed()
        BuryDetail.onClick(if (!SessionData.isStudent()) "10189" else "10209")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the captcha countdown that was set up in initView.
        intervalButtonWidget.stop()
    }
}
