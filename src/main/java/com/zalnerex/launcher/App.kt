package com.zalnerex.launcher

import com.zalnerex.launcher.application.ApplicationLikeApp
import com.zalnerex.launcher.cache.ApplicationLikeCache
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.component.ApplicationLike
import com.zalnerex.launcher.component.error.DeadObjectExceptionHandler
import com.zalnerex.launcher.component.error.DumpExceptionHandler
import com.zalnerex.launcher.component.error.ExceptionHandler
import com.zalnerex.launcher.control.ApplicationLikeControl
import com.zalnerex.launcher.log.ClientLogType
import com.zalnerex.launcher.log.LogFile
import com.zalnerex.launcher.router.ZRouter
import com.zalnerex.launcher.user.ApplicationLikeUser
import com.zalnerex.provider.core.UpdateReceiver

/**
 * The launcher application: sets up permissions and the router, starts each module's component and installs
 * the crash handler.
 */
class App : XhApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Permission.initPermission()
        ZRouter.init(this)
        val components: List<ApplicationLike> = listOf(
                ApplicationLikeUser(this),
                ApplicationLikeCache(this),
                ApplicationLikeControl(this),
                ApplicationLikeApp(this))
        components.forEach { it.onCreate() }
        // A login in another process resets the session: the user cached here is read again.
        UpdateReceiver.setCallback { SessionData.clearCache() }
        installCrashHandler()
    }

    /**
     * An uncaught exception goes to the error handlers (the crash log that LogService uploads, the
     * restart dialog for a dead system service), then on to the handler that was there before.
     */
    private fun installCrashHandler() {
        val handler = ExceptionHandler(DumpExceptionHandler(
                "${LogFile.CRASH_LOG_PATH}/${ClientLogType.CRASH.typeName}.log"))
        handler.addHandler(DeadObjectExceptionHandler())
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            handler.handleException("${thread.name} 崩溃", throwable)
            previous?.uncaughtException(thread, throwable)
        }
    }

    companion object {
        @JvmStatic
        lateinit var instance: App
            private set
    }
}
