/*
 * First page of the flow, where the user enters an account. The field is prefilled from
 * ForgotPasswordViewModel and is editable only when accountEnable is true. Next hands the typed
 * text to inputAccountFinish.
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
import kotlinx.android.synthetic.main.user_fragment_input_account.*

class InputAccountFragment : AbsFragment() {
    lateinit var viewModel: ForgotPasswordViewModel
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.user_fragment_input_account, container, false)
        viewModel = obtainViewModel(ForgotPasswordViewModel::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The prefill runs before the watcher is added, so it does not trigger the enable logic
        // below.
        userEtAccount.setText(viewModel.account)
        userEtAccount.isEnabled = viewModel.accountEnable
        userEtAccount.addTextChangedListener(TextWatchAdapter {
            userInputAccountNext.isEnabled = !TextUtils.isEmpty(it?.toString())
        })
        userInputAccountNext.onClick {
            // A null text is sent as an empty string.
            viewModel.inputAccountFinish(userEtAccount.text?.toString() ?: "")
        }
        // A locked, prefilled account lets the user continue at once. An editable field keeps Next
        // disabled until something is typed.
        userInputAccountNext.isEnabled = !viewModel.accountEnable
    }
}
