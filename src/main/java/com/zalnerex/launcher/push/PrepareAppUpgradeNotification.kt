package com.zalnerex.launcher.push

import com.zalnerex.launcher.common.data.entity.AppUpdateTask

/**
 * Payload of the push "app-upgrade-prepare": an app version to download ahead of its upgrade (field names
 * inferred).
 */
class PrepareAppUpgradeNotification {
    var appId: String? = null
    var taskId: String? = null
    var packageName: String? = null
    var appName: String? = null
    var versionName: String? = null
    var versionCode: Int = 0
    var downloadUrl: String? = null
    var md5: String? = null

    fun transformAppUpdateTask(): AppUpdateTask {
        val task = AppUpdateTask()
        task.appId = appId
        task.taskId = taskId
        task.packageName = packageName
        task.appName = appName
        task.versionName = versionName
        task.versionCode = versionCode
        task.downloadUrl = downloadUrl
        task.md5 = md5
        return task
    }
}
