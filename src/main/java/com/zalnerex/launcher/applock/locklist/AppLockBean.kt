package com.zalnerex.launcher.applock.locklist

/**
 * One row of the app-lock list: an installed app that the server lets the user lock from
 * minCanLockVersion (versionCode) on; isLock is whether the user has locked it.
 */
data class AppLockBean(
        val packageName: String?,
        val appName: String?,
        val minCanLockVersionName: String?,
        val minCanLockVersion: Int?,
        var isLock: Boolean?
)
