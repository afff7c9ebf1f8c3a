/*
 * Builds the set-new-password screen: it inflates the layout, gets a ForgotPasswordViewModel
 * through obtainViewModel and, on a finish click, passes both typed passwords to its commit
 * method. One text watcher on both fields re-runs the check, so the button starts disabled and
 * turns on once neither field is empty.
 */
package com.zalnerex.launcher.library.usercenter.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.util.TextWatchAdapter
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.component.ext.onClick
import com.zalnerex.launcher.library.usercenter.viewmodel.ForgotPasswordViewModel
import com.zalnerex.launcher.user.R
import kotlinx.android.synthetic.main.user_fragment_set_new_password.view.*

class SetNewPasswordFragment : AbsFragment() {

    // Assigned in onCreateView, so it must not be read before the view is created.
    lateinit var viewModel: ForgotPasswordViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.user_fragment_set_new_password, container, false)
        viewModel = obtainViewModel(this, ForgotPasswordViewModel::class.java)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A single watcher instance is shared by both fields, so an edit to either one re-runs the
        // check.
        TextWatchAdapter {
            verifyPassword()
        }.let {
            this.view!!.userEtPasswordAgain.addTextChangedListener(it)
            this.view!!.userEtPassword.addTextChangedListener(it)
        }
        this.view!!.userForgotPasswordFinish.onClick {
            viewModel.commit(this.view!!.userEtPassword.text.toString(), this.view!!.userEtPasswordAgain.text.toString())
        }
        // Starts disabled, and only a text change seen by the watcher can turn it on.
        this.view!!.userForgotPasswordFinish.isEnabled = false
    }

    /** Enables the finish button only when both password fields are filled. */
    private fun verifyPassword() {
        val finishButton = this.view!!.userForgotPasswordFinish
        val passwordInput = this.view!!.userEtPassword
        val passwordAgainInput = this.view!!.userEtPasswordAgain
        // Only emptiness is tested, not whether the entries match: "abc" and "" keeps it off,
        // while "abc" and "xyz" turns it on.
        finishButton.isEnabled = !TextUtils.isEmpty(passwordInput.text) && !TextUtils.isEmpty(passwordAgainInput.text)
    }
}
