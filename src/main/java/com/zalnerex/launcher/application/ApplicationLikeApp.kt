/*
 * Module startup hook: onCreate registers a PackageReceiver, using the filter PackageReceiver
 * builds, for package-change broadcasts, and then starts the looper task of AppTaskPlugins.
 */
package com.zalnerex.launcher.application

import android.app.Application

import com.zalnerex.launcher.application.receiver.PackageReceiver
import com.zalnerex.launcher.application.util.AppTaskPlugins
import com.zalnerex.launcher.component.ApplicationLike
import com.zalnerex.launcher.component.MyLog

/**
 * App模块
 */
class ApplicationLikeApp constructor(val application: Application) : ApplicationLike {

    override fun onCreate() {
        MyLog.i("Debug[Lc] ", "初始化 App 模块")

        //注册应用包变化广播
        application.registerReceiver(PackageReceiver(), PackageReceiver.createIntentFilter())

        AppTaskPlugins.runLooperTask()
    }

}
