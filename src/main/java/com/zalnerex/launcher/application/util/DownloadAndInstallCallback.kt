package com.zalnerex.launcher.application.util

import com.zalnerex.launcher.common.data.entity.AppUpdateTask
import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.common.http.download.DownloadCheckInterceptor

/**
 * Download of an app task followed by its install: the download states as [PreDownloadCallback],
 * then AppUpdateManager.updateApp on success. A file that fails its md5 check is not fit to
 * install: 24 安装失败, like a bad archive in updateApp. Every event also goes to [callback]. When the
 * download ends either way the next queued download is started (AppUpdateManager.notifyDAI).
 */
class DownloadAndInstallCallback(
        appUpdateTask: AppUpdateTask,
        private val callback: DownloadCallback?
) : PreDownloadCallback(appUpdateTask) {

    override fun onStart(id: Int) {
        super.onStart(id)
        callback?.onStart(id)
    }

    override fun onProgress(id: Int, fileTotalSize: Double, fileDownSize: Double, message: String?) {
        super.onProgress(id, fileTotalSize, fileDownSize, message)
        callback?.onProgress(id, fileTotalSize, fileDownSize, message)
    }

    override fun onSuccess(id: Int, message: String?, savePath: String) {
        val needInstall = appUpdateTask.status != 101
        super.onSuccess(id, message, savePath)
        if (needInstall) {
            AppUpdateManager.updateApp(appUpdateTask)
        }
        callback?.onSuccess(id, message, savePath)
        AppUpdateManager.notifyDAI()
    }

    override fun onFailed(id: Int, code: Int, message: String?, savePath: String) {
        if (code == DownloadCheckInterceptor.CODE_MD5_MISMATCH) {
            AppUpdateManager.postUpdateStatus(appUpdateTask, 24, 0.0)
        } else {
            super.onFailed(id, code, message, savePath)
        }
        callback?.onFailed(id, code, message, savePath)
        AppUpdateManager.notifyDAI()
    }
}
