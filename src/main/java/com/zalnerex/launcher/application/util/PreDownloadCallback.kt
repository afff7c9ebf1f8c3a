package com.zalnerex.launcher.application.util

import com.zalnerex.launcher.common.data.entity.AppUpdateTask
import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.component.MyLog

/**
 * Download of an app task without install (pre-download, e.g. from the box before the upgrade
 * push): reports the download states of the task (12 开始下载, 13 正在下载, 14 下载完成,
 * 15 下载失败). The file stays at the task's save path, where the later download finds it.
 * A task that needs no update (status 101, reported as a success with no file) changes nothing.
 */
open class PreDownloadCallback(protected val appUpdateTask: AppUpdateTask) : DownloadCallback {

    /**
     * Last whole percent reported, so progress is posted once per percent.
     */
    private var lastPercent = -1

    override fun onStart(id: Int) {
        MyLog.i(TAG, "开始下载 ${appUpdateTask.packageName}(${appUpdateTask.versionCode})")
        lastPercent = -1
        AppUpdateManager.postUpdateStatus(appUpdateTask, 12, 0.0)
    }

    override fun onProgress(id: Int, fileTotalSize: Double, fileDownSize: Double, message: String?) {
        val percent = if (fileTotalSize > 0) (fileDownSize * 100 / fileTotalSize).toInt() else 0
        if (percent != lastPercent) {
            lastPercent = percent
            AppUpdateManager.postUpdateStatus(appUpdateTask, 13, percent.toDouble())
        }
    }

    override fun onSuccess(id: Int, message: String?, savePath: String) {
        if (appUpdateTask.status == 101) {
            MyLog.i(TAG, "${appUpdateTask.packageName} 无需下载: $message")
            return
        }
        MyLog.i(TAG, "下载完成 ${appUpdateTask.packageName}(${appUpdateTask.versionCode}) >> $savePath")
        AppUpdateManager.postUpdateStatus(appUpdateTask, 14, 100.0)
    }

    override fun onFailed(id: Int, code: Int, message: String?, savePath: String) {
        MyLog.w(TAG, "下载失败 ${appUpdateTask.packageName}(${appUpdateTask.versionCode}): $message($code)")
        AppUpdateManager.postUpdateStatus(appUpdateTask, 15, 0.0)
    }

    protected companion object {
        const val TAG = "Download[Lc] "
    }
}
