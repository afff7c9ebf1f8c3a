package com.zalnerex.launcher.common.util

import android.content.Context
import android.widget.Toast
import com.android.volley.VolleyError
import com.zalnerex.launcher.component.MyLog

/**
 * Reads a failed request: logs its status and message, and shows the message when asked to.
 */
object ErrorUtil {

    @JvmStatic
    fun analyseException(context: Context, error: VolleyError?, showToast: Boolean) {
        val status = error?.networkResponse?.statusCode ?: -1
        val message = error?.message ?: error?.javaClass?.simpleName ?: "未知错误"
        MyLog.w("Http[Lc] ", "请求失败($status): $message")
        if (showToast) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
