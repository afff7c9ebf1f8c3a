/*
 * Password-change screen: each of the three text fields forwards every edit to ModifyPwdViewModel,
 * tagged by an index, and the view model's LiveData streams drive the finish button's enabled
 * state, error display and, on success, a logout. Tapping finish passes the three current field
 * values to commit. The view model is created and observed before any listener is attached.
 */
package com.zalnerex.launcher.library.usercenter.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.util.TextWatchAdapter
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.library.usercenter.viewmodel.ModifyPwdViewModel
import com.zalnerex.launcher.user.LoginUtil
import com.zalnerex.launcher.user.R
import kotlinx.android.synthetic.main.activity_modify_pwd.*

class ModifyPwdActivity : AbsActivity() {

    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    lateinit var viewModel: ModifyPwdViewModel

    override fun init(savedInstanceState: Bundle?) {
        // This must run first, because the text watchers and the click handler read the lateinit
        // viewModel field and would throw if it were still unset.
        initViewModel()
        setContentView(R.layout.activity_modify_pwd)
        tvTitle.setText(R.string.title_modify_pwd)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tvFinish.setOnClickListener {
            val oldPassword = etOldPassword.text.toString()
            val newPassword = etNewPassword.text.toString()
            val newPasswordAgain = etNewPasswordAgain.text.toString()
            viewModel.commit(oldPassword, newPassword, newPasswordAgain)
        }

        // The button stays disabled until commitAble emits true.
        tvFinish.isEnabled = false

        etOldPassword.addTextChangedListener(TextWatchAdapter{
            val newValue = it?.toString() ?: ""
            // Indices 0, 1 and 2 stand for the old, new and repeated password; a null Editable is
            // sent as an empty string.
            viewModel.edittextChange(0, newValue)
        })

        etNewPassword.addTextChangedListener(TextWatchAdapter{
            val newValue = it?.toString() ?: ""
            viewModel.edittextChange(1, newValue)
        })

        etNewPasswordAgain.addTextChangedListener(TextWatchAdapter{
            val newValue = it?.toString() ?: ""
            viewModel.edittextChange(2, newValue)
        })

        etNewPasswordAgain.onFocusChangeListener = onFocusChangeListener
    }

    // Scrolls the finish button into view once the last field gets focus
    val onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if(hasFocus) {
            scrollView.postDelayed({
                // The scroll target is the bottom edge of tvFinish; for example, y 800 and height
                // 120 scroll to 920.
                scrollView.scrollTo(0, (tvFinish.y + tvFinish.height).toInt())
            }, 100)
        }
    }

    private fun initViewModel() {
        viewModel = obtainViewModel(ModifyPwdViewModel::class.java)
        //按钮能否点击标识
        viewModel.commitAble.observe(this, Observer {
            // A null emission is treated as false, so the button stays disabled.
            tvFinish.setEnabled(it ?: false)
        })
        //错误信息
        viewModel.errorMessage.observe(this, Observer{ errorMessage ->
            showError(errorMessage)
        })
        //修改成功
        viewModel.commitSuccess.observe(this, Observer {
            LoginUtil.logout(this, "", false)
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The click event is recorded after the default back handling has run.
        BuryDetail.onClick("10198")
    }
}
