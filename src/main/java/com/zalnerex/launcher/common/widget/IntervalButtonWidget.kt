package com.zalnerex.launcher.common.widget

import android.os.Handler
import android.os.Looper
import android.widget.TextView

/**
 * Countdown on a button (e.g. "get captcha"): start() disables it and shows the seconds left
 * through the format string; when the time is up or stop() is called it is enabled again with its
 * default text.
 */
class IntervalButtonWidget @JvmOverloads constructor(private val button: TextView, private val defaultText: String,
                           private val seconds: Long = INTERVAL_SECONDS.toLong()) {
    private val handler = Handler(Looper.getMainLooper())
    private var formatStr = "%s"
    private var remaining = 0

    private val tick = object : Runnable {
        override fun run() {
            if (remaining <= 0) {
                stop()
                return
            }
            button.text = String.format(formatStr, remaining)
            remaining--
            handler.postDelayed(this, 1000L)
        }
    }

    /**
     * Format of the countdown text; "%s" receives the seconds left.
     */
    fun setFormatStr(formatStr: String) {
        this.formatStr = formatStr
    }

    fun start() {
        handler.removeCallbacks(tick)
        remaining = seconds.toInt()
        button.isEnabled = false
        tick.run()
    }

    fun stop() {
        handler.removeCallbacks(tick)
        remaining = 0
        button.text = defaultText
        button.isEnabled = true
    }

    private companion object {
        const val INTERVAL_SECONDS = 60
    }
}
