package com.zalnerex.launcher.common.base

import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.Toast
import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.widget.CustomToast

/**
 * Base of the launcher's screens: window set-up (full screen, bar colours, density), then [init].
 * [showError] shows a message as an error toast; [progress] shows a progress dialog for a non-null message and
 * hides it for null.
 */
abstract class AbsActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    abstract fun init(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        initDensityAdaptation()
        super.onCreate(savedInstanceState)
        if (isFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, getStatusBarColor())
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ContextCompat.getColor(this, getNavBarColor())
        }
        init(savedInstanceState)
    }

    open fun isFullScreen(): Boolean {
        return false
    }

    open fun getStatusBarColor(): Int {
        return R.color.colorPrimary
    }

    open fun getNavBarColor(): Int {
        return R.color.colorPrimary
    }

    /**
     * Scales the screen by its width with the custom density 1.73, and ignores the system font size.
     */
    open fun initDensityAdaptation() {
        val metrics = resources.displayMetrics
        metrics.density = DENSITY
        metrics.scaledDensity = DENSITY
        metrics.densityDpi = (DENSITY * DisplayMetrics.DENSITY_DEFAULT).toInt()
    }

    fun showError(@StringRes resId: Int) {
        showError(getString(resId))
    }

    open fun showError(message: String?) {
        if (!message.isNullOrEmpty()) {
            CustomToast.showErrorToast(message)
        }
    }

    open fun showToast(message: String?) {
        if (!message.isNullOrEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(resId: Int) {
        showToast(getString(resId))
    }

    open fun progress(message: String?) {
        if (message == null) {
            progressDialog?.dismiss()
            progressDialog = null
            return
        }
        val dialog = progressDialog ?: ProgressDialog(this).apply {
            setCancelable(false)
            progressDialog = this
        }
        dialog.setMessage(message)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Progress from a loading state: true shows the plain loading progress, a String shows it with that message,
     * anything else hides it. Typed Any? so that progress(null) still means the String one.
     */
    open fun progress(state: Any?) {
        when (state) {
            is String -> progress(state)
            true -> progress("加载中...")
            else -> progress(null as String?)
        }
    }

    /** Shows the message in a dialog with one button; empty messages are not shown. */
    open fun showErrorDialog(message: String?) {
        if (!message.isNullOrEmpty() && !isFinishing) {
            android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show()
        }
    }

    override fun onDestroy() {
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }

    companion object {
        private const val DENSITY = 1.73f
    }
}
