/*
 * Stops log catching: destroys the process the start listener keeps, then clears it so later taps
 * do nothing.
 */
package com.zalnerex.launcher.debug

import android.view.View

/**
 * "停止抓取日志".
 */
internal object StopCatchLogClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        StartCatchLogClickListener.process?.destroy()
        StartCatchLogClickListener.process = null
    }
}
