/*
 * Each public method builds a new popup with a fixed explanation, shows it straight away below the
 * anchor, and returns the window so the caller can dismiss it. Each call creates a separate popup,
 * so tapping twice gives two windows.
 */
package com.zalnerex.launcher.component.pop

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Explanations of the class-control terms, shown in a small popup below the tapped label (texts
 * inferred).
 */
object PopUtil {

    @JvmStatic
    fun getForbiddenExplain(anchor: View) = show(anchor, "夜间禁用：在设置的时间段内，学生平板上的应用都无法打开。")

    @JvmStatic
    fun getControlExplain(anchor: View) = show(anchor, "长期应用管控：开启后，学生在每天设置的课时内无法打开被管控的应用。")

    @JvmStatic
    fun getEffectiveControl(anchor: View) = show(anchor, "生效时间：学生所在各班级的管控合并后，实际对该学生生效的时间。")

    @JvmStatic
    fun getDetailControl(anchor: View) = show(anchor, "全部时间：学生所在各班级分别设置的管控时间。")

    private fun show(anchor: View, text: String): PopupWindow {
        val textView = TextView(anchor.context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#CC333333"))
            // These padding values are raw pixels, not dp, so the gap looks smaller on denser
            // screens.
            setPadding(24, 16, 24, 16)
        }
        return PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Together with focus and the background drawable set below, this lets a tap outside
            // the popup or Back close it.
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            showAsDropDown(anchor)
        }
    }
}
