/*
 * Builds the bar in code, without a layout: a white FrameLayout 48dp high with leftText at the
 * start and titleText centred. Each setter returns this so calls chain, e.g.
 * HeadWidget(activity).setLeftText(id).setTitleText(title).setBackListener(). The widget does not
 * attach itself, so the caller must add it to a view.
 */
package com.zalnerex.launcher.common.widget

import android.app.Activity
import android.graphics.Color
import android.support.annotation.StringRes
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The title bar of the MVP screens: a text on the left (a back button once [setBackListener] is called) and the
 * title in the middle.
 */
class HeadWidget(private val activity: Activity) : FrameLayout(activity) {
    private val leftText = TextView(activity)
    private val titleText = TextView(activity)

    init {
        // Dp are converted with the screen density; at density 2.0, height is 96px and padding
        // 32px.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height)
        setBackgroundColor(Color.WHITE)
        leftText.setPadding(padding, 0, padding, 0)
        leftText.gravity = Gravity.CENTER_VERTICAL
        leftText.setTextColor(Color.parseColor("#FF333333"))
        // leftText fills the bar's height, so the whole left strip takes the click once
        // setBackListener is called.
        addView(leftText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        titleText.gravity = Gravity.CENTER
        titleText.setTextColor(Color.parseColor("#FF333333"))
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        // The title is centred on the whole bar, not on the space beside leftText, so a long title
        // can overlap it.
        addView(titleText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun setBackListener(): HeadWidget {
        // Delegates to the activity's own back handling, so it acts like the system back key.
        leftText.setOnClickListener { activity.onBackPressed() }
        return this
    }

    fun setLeftText(@StringRes resId: Int): HeadWidget {
        leftText.setText(resId)
        return this
    }

    fun setTitleText(title: CharSequence?): HeadWidget {
        titleText.text = title
        return this
    }

    fun setTitleText(@StringRes resId: Int): HeadWidget {
        titleText.setText(resId)
        return this
    }
}
