/*
 * One entry of the remote lockable-app JSON list; all fields are nullable, and the view model
 * defaults them.
 */
package com.zalnerex.launcher.applock.locklist

data class RemoteAppLockInfo(
        val packageName: String?,
        val versionCode: Int?,
        val versionName: String?
)
