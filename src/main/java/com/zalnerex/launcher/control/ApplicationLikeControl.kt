/*
 * Sets up the control module when the application starts: onCreate registers a screen receiver,
 * adds a periodic task to the shared task looper, starts the looper and registers scene
 * broadcasts. On each looper pass, reachTime decides whether run should start the control model's
 * update check, based on debug permissions, login state and the stored time of the last check.
 */
package com.zalnerex.launcher.control

import android.app.Application
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.LauncherSPUtil
import com.zalnerex.launcher.common.util.plugins.LooperTask
import com.zalnerex.launcher.common.util.plugins.TaskPlugins
import com.zalnerex.launcher.component.ApplicationLike
import com.zalnerex.launcher.component.MyLog

class ApplicationLikeControl(val application: Application) : ApplicationLike {

    private val controlTask: LooperTask = object : LooperTask() {
        override fun run() {
            MyLog.i("Log[Lc] ", "执行检查管控更新")
            ModelFactory.getControlModel().startControlMode()
        }

        // A stored time of zero or less is never due outside the fast-debug case, and Math.abs
        // also makes the check due when the clock reads more than 8 hours before the stored time.
        override fun reachTime(): Boolean {
            val lastTime = LauncherSPUtil.getCheckControlUpdateTime()
            // due when more than 8 hours have passed since the last check
            return (Permission.isDebugMode() && Permission.checkPermission(Permission.FAST_DEBUG))
                    || (SessionData.isLogin() && (lastTime > 0) &&
                    Math.abs(System.currentTimeMillis() - lastTime) > 28800000L)
        }
    }

    override fun onCreate() {

        MyLog.i("Debug[Lc] ", "初始化 Control 模块")
        ScreenReceiver().register(application)
        TaskPlugins.addLooperTask(controlTask)
        TaskPlugins.startLooper()
        SceneControlManager.registerSceneBroadCast(application)
    }
}
