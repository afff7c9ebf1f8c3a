package com.zalnerex.launcher.control

import android.os.SystemClock
import com.zalnerex.launcher.component.MyLog

/**
 * Eye protection: counts the time the screen has been in continuous use. Turning the screen off is
 * a rest that ends the count; unlocking starts a new one.
 */
object EyeShieldManager {
    private const val TAG = "EyeShield[Lc] "

    /** elapsedRealtime at which the current continuous use began, 0 while the screen is off. */
    @Volatile
    private var useStartTime = SystemClock.elapsedRealtime()

    @JvmStatic
    fun screenOff() {
        if (useStartTime > 0) {
            MyLog.i(TAG, "息屏, 本次连续使用 ${(SystemClock.elapsedRealtime() - useStartTime) / 1000} 秒")
        }
        useStartTime = 0
    }

    @JvmStatic
    fun userPresent() {
        useStartTime = SystemClock.elapsedRealtime()
        MyLog.i(TAG, "解锁, 重新开始计算连续使用时间")
    }
}
