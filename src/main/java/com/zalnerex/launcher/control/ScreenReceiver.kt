/*
 * Once registered, reacts to screen-off and unlock broadcasts, handing each through
 * ThreadPlugins.runInUIThread to screenOff or userPresent. Screen-off notifies EyeShieldManager
 * and, for students, refreshes the global app lock and posts ScreenOffEvent. Unlock notifies
 * EyeShieldManager, checks the token and resets poll error data on a new day.
 */
package com.zalnerex.launcher.control

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.event.ScreenOffEvent
import com.zalnerex.launcher.common.poll.PollInterfaceManager
import com.zalnerex.launcher.common.util.AppLockUtil
import com.zalnerex.launcher.common.util.LauncherSPUtil
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.user.RefreshTokenUtil
import com.zaze.utils.date.DateUtil
import org.greenrobot.eventbus.EventBus

/**
 * 锁屏广播
 */
class ScreenReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        ThreadPlugins.runInUIThread {
            // A null intent or action, or any other action, is ignored.
            intent?.action?.let {
                if (Intent.ACTION_SCREEN_OFF == it) {//锁屏
                    screenOff()
                } else if (Intent.ACTION_USER_PRESENT == it) {//解锁
                    userPresent()
                }
            }

        }
    }

    fun register(context: Context) {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        context.registerReceiver(this, filter)
    }

    fun unregisterReceiver(context: Context) {
        // Pass the same instance given to register; Android throws IllegalArgumentException for a
        // receiver that is not registered.
        context.unregisterReceiver(this)
    }

    private fun screenOff() {
        EyeShieldManager.screenOff()
        if (SessionData.isStudent()) {
            // 锁屏时刷新全局锁开启状态
            if (AppLockUtil.isHadAppLock) {
                AppLockUtil.refreshGlobalLockStatus(true)
            }
            EventBus.getDefault().post(ScreenOffEvent())
        }
    }

    private fun userPresent() {
        EyeShieldManager.userPresent()
        RefreshTokenUtil.checkTokenRefresh()
        //跨天则更新最新使用时间
        val latelyUseDate: Long = LauncherSPUtil.getLatelyUseDate()
        // A stored time from the previous evening is below today's start, so it is replaced with
        // now and the errors reset; a later unlock the same day skips both.
        if (latelyUseDate < DateUtil.getDayStart(System.currentTimeMillis())) {
            LauncherSPUtil.setLatelyUseDate(System.currentTimeMillis())
            PollInterfaceManager.resetErrorInfos()
        }
    }
}
