/*
 * Collects answers to three security questions during a password reset. The questions come from a
 * ForgotPasswordViewModel obtained in onCreateView, and onViewCreated reads them, so it depends on
 * that order. A shared text watcher re-checks all three answer fields on each edit and enables the
 * next button only when none is empty. Clicking the button hands the three answers to the view
 * model. A shared focus listener scrolls the enclosing ScrollView so the focused answer field sits
 * at least 180dp above its bottom edge.
 */
package com.zalnerex.launcher.library.usercenter.ui

import android.os.Bundle
import android.text.TextUtils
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
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.ext.onClick
import com.zalnerex.launcher.library.usercenter.viewmodel.ForgotPasswordViewModel
import com.zalnerex.launcher.user.R

class VerifySecurityQuestionFragment : AbsFragment() {

    lateinit var viewModel: ForgotPasswordViewModel

    // 获得焦点时延迟滚动，使输入框不被键盘遮住
    val onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            // The field and ScrollView positions are read only when the 100 ms delayed task runs,
            // not when focus arrives, and scrollBy moves relative to the current offset.
            requireView().findViewById<ScrollView>(R.id.userSvVerifyQuestions).postDelayed({
                val scrollY = computerEditTextScroll(
                    v,
                    requireView().findViewById(R.id.userSvVerifyQuestions),
                    180
                )
                requireView().findViewById<ScrollView>(R.id.userSvVerifyQuestions).scrollBy(0, scrollY)
            }, 100)
        }
    }

    /**
     * 计算EditText需要偏移的位置
     *
     * edittext需要上移到屏幕Y轴某个位置，防止被键盘遮住
     * 返回使edittext距离scrollView底部至少minBottomHeight(dp)所需的滚动距离，不需要滚动时返回0
     */
    fun computerEditTextScroll(editText: View, scrollView: ScrollView, minBottomHeight: Int): Int {
        val etLocation = IntArray(2)
        editText.getLocationOnScreen(etLocation)
        val etY = etLocation[1]
        // etY is saved first because the same array is reused for the ScrollView's screen
        // position.
        scrollView.getLocationOnScreen(etLocation)
        val svHeight = scrollView.height
        val svY = etLocation[1]
        // This is the gap in pixels between the field's bottom and the ScrollView's bottom, and it
        // is negative if the field extends below the visible area.
        val rangeBottom = svY + svHeight - etY - editText.height
        MyLog.d("Debug[Lc] ", "rangeBottom= $rangeBottom ")
        // For example, a ScrollView top of 200, a height of 1000, a field top of 1000 and a field
        // height of 100 give a rangeBottom of 100; if dp2px turns 180 into 360, the result is 260.
        // Any gap at or above the converted minimum yields 0.
        val scrollY = DisplayUtil.dp2px(context, minBottomHeight) - rangeBottom
        return if (scrollY < 0) 0 else scrollY
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.user_fragment_verify_security_question, container, false)
        viewModel = obtainViewModel(ForgotPasswordViewModel::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.userTvVerifyQuestionNext).onClick {
            viewModel.toNext(3)
        }
        // stuQuestionList must hold at least three questions, and they are shown in list order.
        requireView().findViewById<TextView>(R.id.userTvQuestion1).text = viewModel.stuQuestionList[0]
        requireView().findViewById<TextView>(R.id.userTvQuestion2).text = viewModel.stuQuestionList[1]
        requireView().findViewById<TextView>(R.id.userTvQuestion3).text = viewModel.stuQuestionList[2]
        val textWatcher = TextWatchAdapter { verifyAnswer() }
        requireView().findViewById<EditText>(R.id.userTvAnswer1).addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.userTvAnswer2).addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.userTvAnswer3).addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.userTvAnswer1).onFocusChangeListener = onFocusChangeListener
        requireView().findViewById<EditText>(R.id.userTvAnswer2).onFocusChangeListener = onFocusChangeListener
        requireView().findViewById<EditText>(R.id.userTvAnswer3).onFocusChangeListener = onFocusChangeListener

        requireView().findViewById<TextView>(R.id.userTvVerifyQuestionNext).onClick {
            viewModel.reqVerifyStuAnswer(
                requireView().findViewById<EditText>(R.id.userTvAnswer1).text.toString(),
                requireView().findViewById<EditText>(R.id.userTvAnswer2).text.toString(),
                requireView().findViewById<EditText>(R.id.userTvAnswer3).text.toString()
            )
        }
        // The button starts disabled, and only verifyAnswer enables it again once every answer
        // field has text.
        requireView().findViewById<TextView>(R.id.userTvVerifyQuestionNext).isEnabled = false
    }

    private fun verifyAnswer() {
        // TextUtils.isEmpty treats null or zero-length text as empty, so an answer of only spaces
        // still counts as filled.
        val enableNext = !TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.userTvAnswer1).text) &&
                (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.userTvAnswer2).text)) &&
                !TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.userTvAnswer3).text)
        requireView().findViewById<TextView>(R.id.userTvVerifyQuestionNext).isEnabled = (enableNext)
    }

}
