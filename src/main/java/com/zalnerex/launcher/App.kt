package com.zalnerex.launcher

import com.zalnerex.launcher.application.ApplicationLikeApp
import com.zalnerex.launcher.cache.ApplicationLikeCache
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.component.ApplicationLike
import com.zalnerex.launcher.control.ApplicationLikeControl
import com.zalnerex.launcher.router.ZRouter
import com.zalnerex.launcher.user.ApplicationLikeUser

/**
 * The launcher application: sets up permissions and the router, then starts each module's component.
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
    }

    companion object {
        @JvmStatic
        lateinit var instance: App
            private set
    }
}
