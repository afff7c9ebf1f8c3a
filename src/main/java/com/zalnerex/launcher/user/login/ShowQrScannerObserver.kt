package com.zalnerex.launcher.user.login

import android.app.Activity
import android.arch.lifecycle.Observer
import android.view.View
import android.widget.TextView

import com.google.zxing.integration.android.IntentIntegrator
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.user.qrcode.ui.impl.QrScannerActivity

/**
 * Shows the QR-code login entry of the login screen when code login is enabled. A tap opens the
 * scanner; its result comes back through the activity's onActivityResult.
 */
class ShowQrScannerObserver(private val activity: Activity) : Observer<Boolean> {

    override fun onChanged(show: Boolean?) {
        val entry = activity.findViewById<TextView>(R.id.login_qr_scanner_tv)
        if (true == show) {
            entry.visibility = View.VISIBLE
            entry.setOnClickListener {
                IntentIntegrator(activity)
                        .setCaptureActivity(QrScannerActivity::class.java)
                        .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                        .setPrompt("请扫描登录二维码")
                        .setBeepEnabled(false)
                        .initiateScan()
            }
        } else {
            entry.setOnClickListener(null)
            entry.visibility = View.GONE
        }
    }
}
