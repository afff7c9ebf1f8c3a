/*
 * Styles each RadioButton child with a state-list background and text colour. A checked button is
 * filled with TINT and has white text; an unchecked one is white with TINT text. Both have a 2px
 * TINT outline. Only children present when updateBackground runs are styled. Children of other
 * types are skipped.
 */
package com.zalnerex.launcher.common.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * A horizontal row of radio buttons drawn as one segmented control; [updateBackground] gives the buttons their
 * checked and unchecked backgrounds after they are added.
 */
class SegmentedGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        RadioGroup(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    fun updateBackground() {
        for (i in 0 until childCount) {
            val child = getChildAt(i) as? RadioButton ?: continue
            val states = StateListDrawable()
            // StateListDrawable picks the first entry that matches, and the empty state set
            // matches every state, so the checked entry must come first.
            states.addState(intArrayOf(android.R.attr.state_checked), shape(TINT))
            states.addState(intArrayOf(), shape(Color.WHITE))
            child.background = states
            // Same ordering rule as the background: the checked colour is listed before the
            // catch-all state.
            child.setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(Color.WHITE, TINT)))
        }
    }

    /**
     * A new drawable is made on each call, so buttons and states share none. The stroke width is 2
     * pixels, not dp.
     */
    private fun shape(color: Int) = GradientDrawable().apply {
        setColor(color)
        setStroke(2, TINT)
    }

    companion object {
        private val TINT = Color.parseColor("#3F51B5")
    }
}
