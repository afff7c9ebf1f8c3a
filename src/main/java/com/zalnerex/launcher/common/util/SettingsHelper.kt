package com.zalnerex.launcher.common.util

import android.app.AlarmManager
import android.content.Context
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.component.MyLog

/**
 * Device settings that the launcher keeps in line with the school server.
 */
object SettingsHelper {
    /** Differences below this are left alone. */
    private const val MAX_CLOCK_DIFFERENCE = 60 * 1000L

    /**
     * Sets the device clock to the server time ([dateTime]: epoch milliseconds as text) when the two differ by
     * more than a minute. Setting the clock needs the system's permission; without it the clock stays as it is.
     */
    @JvmStatic
    fun updateSystemTime(dateTime: String?) {
        val serverTime = dateTime?.toLongOrNull() ?: return
        if (Math.abs(serverTime - System.currentTimeMillis()) <= MAX_CLOCK_DIFFERENCE) {
            return
        }
        try {
            val alarmManager = BaseApplication.getInstance().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.setTime(serverTime)
            MyLog.i("Setting[Lc] ", "system time set to server time $serverTime")
        } catch (e: SecurityException) {
            MyLog.w("Setting[Lc] ", "no permission to set the system time", e)
        }
    }
}
