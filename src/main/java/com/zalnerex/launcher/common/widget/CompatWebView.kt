package com.zalnerex.launcher.common.widget

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView that can be created on Android 5.x, whose WebView crashes when inflated with the app's context (it is
 * given a context with the application's own configuration there).
 */
class CompatWebView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : WebView(compatContext(context), attrs, defStyleAttr) {

    companion object {
        private fun compatContext(context: Context?): Context? {
            return if (context != null && Build.VERSION.SDK_INT in 21..22) {
                context.createConfigurationContext(Configuration())
            } else context
        }
    }
}
