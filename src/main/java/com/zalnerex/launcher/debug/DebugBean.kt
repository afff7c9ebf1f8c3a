package com.zalnerex.launcher.debug

import android.view.View

/**
 * One entry of the debug and developer lists: its label, what a click does, and its group (type).
 */
class DebugBean(val desc: String?, val onClickListener: View.OnClickListener) {
    var type: Int = 0

    val listener: View.OnClickListener
        get() = onClickListener
}
