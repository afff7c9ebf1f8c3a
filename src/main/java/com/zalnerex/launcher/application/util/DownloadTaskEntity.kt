package com.zalnerex.launcher.application.util

import com.zalnerex.launcher.common.data.entity.AppUpdateTask
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.task.TaskEntity

/**
 * One queued app download (AppTaskPlugins.downloadApp()): when the queue runs it, the app is
 * downloaded and then installed. [key] identifies the entry ("download_<package>_<version>").
 */
class DownloadTaskEntity(
        val appUpdateTask: AppUpdateTask,
        val packageName: String?,
        val versionCode: Int,
        key: String
) : TaskEntity(key) {

    override fun run() {
        MyLog.i("Download[Lc] ", "执行应用下载任务 $taskId")
        AppUpdateManager.downloadAndInstall(appUpdateTask, null)
    }
}
