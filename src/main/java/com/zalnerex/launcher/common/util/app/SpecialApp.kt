package com.zalnerex.launcher.common.util.app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.zalnerex.launcher.component.MyLog

/**
 * Network tools opened from the login page: the bundled Wi-Fi manager app (shipped as the asset
 * wifimanager.apk), the network check and the captive-portal sign-in.
 */
object SpecialApp {
    private const val TAG = "Application[Lc] "

    /** Package of the bundled Wi-Fi manager (inferred; the asset's manifest names the real one). */
    const val WIFI_MANAGER_PACKAGE = "com.zalnerex.wifimanager"

    /**
     * Opens the Wi-Fi manager app. False when it is not installed (the caller then installs it
     * from the assets and tries again) or cannot be started.
     */
    @JvmStatic
    fun startWifiManager(context: Context): Boolean {
        val intent = context.packageManager.getLaunchIntentForPackage(WIFI_MANAGER_PACKAGE)
        if (intent == null) {
            MyLog.w(TAG, "Wi-Fi 管理未安装 : $WIFI_MANAGER_PACKAGE")
            return false
        }
        return start(context, intent)
    }

    /**
     * Opens the system network settings, where the state of every connection can be checked.
     */
    @JvmStatic
    fun startNetCheck(context: Context) {
        start(context, Intent(Settings.ACTION_WIRELESS_SETTINGS))
    }

    /**
     * Opens the system Wi-Fi panel, which offers the sign-in page of a Wi-Fi that needs web
     * authentication (captive portal).
     */
    @JvmStatic
    fun authenticationNetwork(context: Context) {
        start(context, Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    /** Package of the teacher's response platform, woken up when home starts (inferred). */
    private const val RESPONSE_PACKAGE = "com.zalnerex.response_launcher_teacher"

    /**
     * The fixed tiles that end the app pages: log out (id -100999) for everyone, and system control (id -100998)
     * for teachers, who set the control of their students (inferred).
     */
    @JvmStatic
    fun getSpecialApp(): List<com.zalnerex.launcher.common.data.entity.AppInfo> {
        val list = ArrayList<com.zalnerex.launcher.common.data.entity.AppInfo>()
        if (!com.zalnerex.launcher.common.cache.SessionData.isStudent()) {
            list.add(fixedTile(-100998L, "系统管控"))
        }
        list.add(fixedTile(-100999L, "退出"))
        return list
    }

    private fun fixedTile(id: Long, name: String) = com.zalnerex.launcher.common.data.entity.AppInfo().apply {
        this.id = id
        packageName = ""
        appName = name
        canDoMore = false
    }

    /**
     * Wakes up the teacher's response platform when it is installed, so it can take the new session (inferred).
     */
    @JvmStatic
    fun wakeUpResponse(context: Context) {
        if (context.packageManager.getLaunchIntentForPackage(RESPONSE_PACKAGE) == null) {
            return
        }
        MyLog.i(TAG, "唤醒 : $RESPONSE_PACKAGE")
        context.sendBroadcast(Intent("com.zalnerex.response.WAKE_UP").setPackage(RESPONSE_PACKAGE))
    }

    private fun start(context: Context, intent: Intent): Boolean {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            MyLog.w(TAG, "无法打开 : $intent", e)
            false
        }
    }
}
