package com.zalnerex.launcher.user.qrcode.ui.impl

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.user.R

/**
 * Shows this device's id as a QR code (and as text), so that it can be scanned when the device
 * is registered or serviced.
 */
class QrCodeActivity : AbsActivity() {

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_qr_code)
        val deviceId = BaseApplication.getInstance().deviceId_2
        findViewById<TextView>(R.id.userQrCodeDeviceId).text = "设备编号: $deviceId"
        val size = resources.getDimensionPixelSize(R.dimen.user_qr_code_size)
        findViewById<ImageView>(R.id.userQrCodeImage)
                .setImageBitmap(BarcodeEncoder().encodeBitmap(deviceId, BarcodeFormat.QR_CODE, size, size))
        findViewById<TextView>(R.id.userQrCodeBack).setOnClickListener { finish() }
    }
}
