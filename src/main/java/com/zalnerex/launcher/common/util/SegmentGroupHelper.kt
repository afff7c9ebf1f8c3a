package com.zalnerex.launcher.common.util

import android.content.Context
import android.view.Gravity
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * Makes the buttons of a segmented control.
 */
object SegmentGroupHelper {

    /**
     * A button with the given id and text that shares the row's width with its siblings.
     */
    @JvmStatic
    fun createRadioButton(context: Context, id: Int, text: String): RadioButton {
        val button = RadioButton(context)
        button.id = id
        button.text = text
        button.gravity = Gravity.CENTER
        button.buttonDrawable = null
        button.layoutParams = RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1f)
        return button
    }
}
