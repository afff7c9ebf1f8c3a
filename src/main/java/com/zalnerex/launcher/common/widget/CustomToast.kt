package com.zalnerex.launcher.common.widget

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.zalnerex.launcher.common.base.BaseApplication

/**
 * App-wide toast; callable from any thread (the toast is always shown on the main thread).
 */
object CustomToast {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shows a message for a short time. Empty messages are not shown.
     */
    @JvmStatic
    fun showToast(message: String?) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post {
                Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows an error message for a long time. Empty messages are not shown.
     */
    @JvmStatic
    fun showErrorToast(message: String?) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_LONG).show()
        } else {
            mainHandler.post {
                Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
