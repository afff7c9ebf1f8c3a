package com.zalnerex.launcher.common.base

import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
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
        metrics.densityDpi = (DENSITY * 160).toInt()
    }

    open fun showError(message: String?) {
        if (!message.isNullOrEmpty()) {
            CustomToast.showErrorToast(message)
        }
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

    override fun onDestroy() {
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }

    companion object {
        private const val DENSITY = 1.73f
    }
}
