package com.zalnerex.launcher.control

import android.os.SystemClock
import com.zalnerex.launcher.common.util.BuryUtil
import com.zalnerex.launcher.common.widget.CustomToast
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.control.widget.EyeShieldConfig

/**
 * Eye protection: counts the time the screen has been in continuous use. Turning the screen off is
 * a rest that ends the count; unlocking starts a new one. BootService ticks it every second.
 */
object EyeShieldManager {
    private const val TAG = "EyeShield[Lc] "

    /** elapsedRealtime at which the current continuous use began, 0 while the screen is off. */
    @Volatile
    private var useStartTime = SystemClock.elapsedRealtime()

    /** Continuous use counted by the ticker, in ms; only while the screen is on. */
    @Volatile
    private var elapsedTime = 0L

    /** Prompts shown during the current continuous use. */
    @Volatile
    private var promptCount = 0

    @JvmStatic
    fun screenOff() {
        if (useStartTime > 0) {
            MyLog.i(TAG, "息屏, 本次连续使用 ${(SystemClock.elapsedRealtime() - useStartTime) / 1000} 秒")
        }
        useStartTime = 0
        elapsedTime = 0
        promptCount = 0
    }

    @JvmStatic
    fun userPresent() {
        useStartTime = SystemClock.elapsedRealtime()
        elapsedTime = 0
        promptCount = 0
        MyLog.i(TAG, "解锁, 重新开始计算连续使用时间")
    }

    @JvmStatic
    fun increaseElapsedTime() {
        if (useStartTime > 0) {
            elapsedTime += 1000L
        }
    }

    /**
     * The first prompt comes after the first notify time of continuous use, each later one after
     * the second notify time more (inferred from the three prompts that BuryUtil names).
     */
    @JvmStatic
    fun checkEyeShield() {
        val config = EyeShieldConfig.getInstance()
        val due = config.eyeShieldFirstTime + promptCount * config.eyeShieldSecondTime
        if (useStartTime > 0 && elapsedTime >= due) {
            val index = minOf(promptCount, BuryUtil.DIALOG_ARRAY.size - 1)
            promptCount++
            MyLog.i(TAG, "连续使用 ${elapsedTime / 60000} 分钟, ${BuryUtil.DIALOG_ARRAY[index]}")
            BuryUtil.saveEyeShieldBury(BuryUtil.DIALOG_ARRAY[index])
            CustomToast.showErrorToast("你已连续使用 ${elapsedTime / 60000} 分钟，请休息一下，保护眼睛！")
        }
    }

    @JvmStatic
    fun updateEyeShieldTime(firstTime: Long, secondTime: Long, keepTime: Long) {
        val config = EyeShieldConfig.getInstance()
        config.setEyeShieldFirstTime(firstTime)
        config.setEyeShieldSecondTime(secondTime)
        config.setEyeShieldKeepTime(keepTime)
    }
}
