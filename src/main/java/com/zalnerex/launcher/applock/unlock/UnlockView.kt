/*
 * Renders a four-digit PIN pad: a horizontal row of input indicators driven by
 * UnlockPasswordAdapter, and a three-column keypad from UnlockKeyboardAdapter whose callbacks edit
 * passwordList. Each digit change refreshes the indicator row with the current length. The first
 * digit fires onStartInput. Reaching four digits schedules onFinishInput 200 ms later through a
 * posted runnable, which is cancelled on detach. The view never clears the digits after finishing;
 * callers call clearPassword and drive the hint, error and forgot-password texts.
 */
package com.zalnerex.launcher.applock.unlock

import android.content.Context
import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.zalnerex.launcher.application.R
import kotlinx.android.synthetic.main.framelayout_unlock.view.*

class UnlockView @JvmOverloads constructor(context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {

        private const val PASSWORD_LENGTH = 4

        private const val DELAY_CLEAR_TIME = 200L

    }

    interface OnInputListener {

        fun onStartInput(input: String)

        fun onFinishInput(input: String)

    }

    fun setPasswordInputListener(listener: OnInputListener) {
        this.listener = listener
    }

    private lateinit var unlockPasswordAdapter: UnlockPasswordAdapter


    private var listener: OnInputListener? = null


    // Digits are kept newest first because each keypress inserts at index 0, so entering 1, 2, 3,
    // 4 stores [4, 3, 2, 1].
    private val passwordList = arrayListOf<Int>()


    init {
        initView()
    }


    private fun initView() {
        // 布局
        LayoutInflater
                .from(context)
                .inflate(R.layout.framelayout_unlock, this, true)

        // 密码
        rvPassword.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        unlockPasswordAdapter = UnlockPasswordAdapter(PASSWORD_LENGTH)
        rvPassword.adapter = unlockPasswordAdapter
        // 键盘
        rvKeyboard.layoutManager = GridLayoutManager(context, 3)
        rvKeyboard.adapter = UnlockKeyboardAdapter(object : UnlockKeyboardAdapter.KeyboardListener {

            override fun onNumInput(num: Int) {
                // Once four digits are held, further presses are ignored until clearPassword or
                // onDelete shrinks the list.
                if (passwordList.size < PASSWORD_LENGTH) {
                    passwordList.add(0, num)
                    unlockPasswordAdapter.setInputLengthAndRefresh(passwordList.size)
                    if (passwordList.size == 1) {
                        listener?.onStartInput(numListToString())
                    }
                    if (passwordList.size == PASSWORD_LENGTH) {
                        // The runnable reads passwordList when it fires, so a delete within the
                        // 200 ms changes the string that is reported.
                        postDelayed(runnable, DELAY_CLEAR_TIME)
                    }
                }
            }

            override fun onClear() {
                clearPassword()
            }

            override fun onDelete() {
                if (passwordList.size > 0) {
                    // Index 0 holds the most recent digit, so this removes the last one entered.
                    passwordList.removeAt(0)
                    unlockPasswordAdapter.setInputLengthAndRefresh(passwordList.size)
                }
            }

        })
        // 忘记密码
        tvForgetPassword.paint.flags = tvForgetPassword.paint.flags or
                Paint.UNDERLINE_TEXT_FLAG
    }


    fun clearPassword() {
        passwordList.clear()
        unlockPasswordAdapter.setInputLengthAndRefresh(passwordList.size)
    }

    // Concatenates in list order, which is the reverse of entry order: keys 1, 2, 3, 4 yield
    // "4321".
    fun numListToString(): String {
        val sb = StringBuffer()
        for (num in passwordList) {
            sb.append(num)
        }
        return sb.toString()
    }


    fun setHintText(hint: String?) {
        tvHint.text = hint
    }

    fun clearHintText() {
        tvHint.text = ""
    }


    fun setErrorText(text: String?) {
        tvErrorMessage.text = text
    }

    fun clearErrorText() {
        tvErrorMessage.text = ""
    }


    fun setOnForgetPasswordClickListener(listener: (View) -> Unit) {
        tvForgetPassword.setOnClickListener(listener)
    }

    fun showForgetPassword() {
        tvForgetPassword.visibility = View.VISIBLE
    }

    fun hideForgetPassword() {
        tvForgetPassword.visibility = View.GONE
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending finish callback so it cannot fire after the view has left the window.
        removeCallbacks(runnable)
    }


    private val runnable = Runnable {
        listener?.onFinishInput(numListToString())
    }


}
