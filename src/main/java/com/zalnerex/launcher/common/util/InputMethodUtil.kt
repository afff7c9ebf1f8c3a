package com.zalnerex.launcher.common.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Soft keyboard helper.
 */
object InputMethodUtil {

    /**
     * Hides the soft keyboard of the activity's window, whichever view holds the focus.
     */
    @JvmStatic
    fun dismiss(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
