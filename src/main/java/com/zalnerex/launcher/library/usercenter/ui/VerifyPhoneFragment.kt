/*
 * Collects a phone number, a picture captcha and a verification code, and hands them to
 * ForgotPasswordViewModel. onCreateView gets the view model and observes picVerifyCode, which
 * fills the picture-captcha TextView. onViewCreated then wires the listeners and requests the
 * first picture captcha. One TextWatcher decides whether the next button is enabled. One focus
 * listener scrolls the focused input so about 180dp remain below it, and the countdown widget is
 * stopped in onDestroyView.
 */
package com.zalnerex.launcher.library.usercenter.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import com.xh.view.util.DisplayUtil
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.util.TextWatchAdapter
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.widget.IntervalButtonWidget
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.ext.onClick
import com.zalnerex.launcher.library.usercenter.viewmodel.ForgotPasswordViewModel
import com.zalnerex.launcher.user.R

class VerifyPhoneFragment : AbsFragment() {

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ForgotPasswordViewModel
    /**
     * Created in onViewCreated. onDestroyView assumes it is set.
     */
    lateinit var intervalButtonWidget: IntervalButtonWidget

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.user_fragment_verify_phone, container, false)
        viewModel = obtainViewModel(ForgotPasswordViewModel::class.java)
        // Binding to viewLifecycleOwner removes the observer when the view is destroyed. The safe
        // call skips null values.
        viewModel.picVerifyCode.observe(viewLifecycleOwner, Observer {
            it?.apply {
                requireView().findViewById<TextView>(R.id.userTvGetPicCaptcha).text = it
            }
        })
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        intervalButtonWidget =
            IntervalButtonWidget(requireView().findViewById(R.id.userTvGetCaptcha), "获取验证码")
        intervalButtonWidget.setFormatStr("%s秒后重新发送")

        // All three fields share one watcher, so any edit rechecks all three fields together.
        val generalWatch: TextWatcher = TextWatchAdapter { verifyEmpty() }
        requireView().findViewById<EditText>(R.id.userEtPhoneNumber).addTextChangedListener(generalWatch)
        requireView().findViewById<EditText>(R.id.userEtPicVerifyCode).addTextChangedListener(generalWatch)
        requireView().findViewById<EditText>(R.id.userEtVerifyCode).addTextChangedListener(generalWatch)

        requireView().findViewById<EditText>(R.id.userEtPhoneNumber).onFocusChangeListener = onFocusChangeListener
        requireView().findViewById<EditText>(R.id.userEtPicVerifyCode).onFocusChangeListener = onFocusChangeListener
        requireView().findViewById<EditText>(R.id.userEtVerifyCode).onFocusChangeListener = onFocusChangeListener

        requireView().findViewById<TextView>(R.id.userTvGetPicCaptcha).onClick {
            viewModel.refreshPicCaptcha()
        }

        requireView().findViewById<TextView>(R.id.userTvGetCaptcha).onClick {
            // The countdown starts only when reqCaptcha returns true for the current phone and
            // picture-captcha text.
            if (viewModel.reqCaptcha(
                    requireView().findViewById<EditText>(R.id.userEtPhoneNumber).text.toString(),
                    requireView().findViewById<EditText>(R.id.userEtPicVerifyCode).text.toString())) {
                intervalButtonWidget.start()
            }
        }
        requireView().findViewById<TextView>(R.id.userTvVerifyPhoneNext).onClick {
            viewModel.finishVerifyPhone(requireView().findViewById<EditText>(R.id.userEtPhoneNumber).text.toString(),
                requireView().findViewById<EditText>(R.id.userEtPicVerifyCode).text.toString(),
                requireView().findViewById<EditText>(R.id.userEtVerifyCode).text.toString())
        }

        // verifyEmpty runs only on text changes, so the button must be disabled here to start out
        // disabled.
        requireView().findViewById<TextView>(R.id.userTvVerifyPhoneNext).setEnabled(false)
        // Loads the first picture captcha once the listeners are in place.
        viewModel.refreshPicCaptcha()
    }

    // Scrolls the focused input into view once the layout has settled
    val onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            // The 100 ms delay lets the layout settle before positions are measured.
            requireView().findViewById<ScrollView>(R.id.userSvVerifyPhone).postDelayed(Runnable {
                requireView().findViewById<ScrollView>(R.id.userSvVerifyPhone).scrollBy(
                    0,
                    computerEditTextScroll(v, requireView().findViewById(R.id.userSvVerifyPhone), 180)
                )
            }, 100)
        }
    }

    /**
     * Returns how far to scroll so the view's bottom edge sits at least minBottomHeight dp above
     * the scroll view's bottom, never a negative value. For example, an input bottom at 1500 px
     * and a scroll view spanning 200 to 1600 px leave rangeBottom = 100. At 180dp converted to 360
     * px, it returns 260. If more room than that is already below the input, the offset is
     * negative and clamps to 0.
     */
    fun computerEditTextScroll(editText: View, scrollView: ScrollView, minBottomHeight: Int): Int {
        val location = IntArray(2)
        editText.getLocationOnScreen(location)
        val editTextTop = location[1]
        val bottom = editTextTop + editText.height
        scrollView.getLocationOnScreen(location)
        val scrollViewTop = location[1]
        val endlineOnScreen = scrollViewTop + scrollView.height
        val rangeBottom = endlineOnScreen - bottom
        MyLog.d("Debug[Lc] ", "rangeBottom= $rangeBottom ")
        val offset: Int = DisplayUtil.dp2px(context, minBottomHeight) - rangeBottom
        return if (offset < 0) {
            0
        } else offset
    }

    /**
     * Enables next only when all three inputs have at least one character. TextUtils.isEmpty
     * checks length only, so whitespace counts as filled.
     */
    private fun verifyEmpty() {
        requireView().findViewById<TextView>(R.id.userTvVerifyPhoneNext).isEnabled = (!TextUtils.isEmpty(
            requireView().findViewById<EditText>(R.id.userEtPhoneNumber).text)
                && !TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.userEtPicVerifyCode).text)
                && !TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.userEtVerifyCode).text))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown so it does not keep updating after the view is gone.
        intervalButtonWidget.stop()
    }
}
