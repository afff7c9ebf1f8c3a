/*
 * Schedules the launcher's background app work: a shared download task, delayed uploads of install
 * and update results, and two looper tasks. runLooperTask registers the storage-scan task and the
 * upload task with TaskPlugins, then starts the looper; each task's reachTime decides whether its
 * run executes. The upload looper task only posts the two upload runnables, which ask AppModel for
 * the pending statuses when they fire.
 */
package com.zalnerex.launcher.application.util

import android.content.Intent
import com.zalnerex.launcher.application.storage.AppStorageService
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.LauncherSPUtil
import com.zalnerex.launcher.common.util.plugins.LooperTask
import com.zalnerex.launcher.common.util.plugins.TaskPlugins
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.task.Task
import com.zaze.utils.task.TaskAsyncMulti

/**
 * 插件
 */
object AppTaskPlugins {

    private val downloadAppTask: TaskAsyncMulti<Any> = Task.create("launcher_download_apk")
            .executeOnAsyncMulti()

    /**
     * Moves to the IO thread and reads the pending install statuses only when it fires, so
     * statuses added during the delay are included.
     */
    private val uploadAppInstallResultTask = Runnable {
        run {
            ThreadPlugins.runInIoThread(Runnable {
                val appModel = ModelFactory.getAppModel()
                val installedStatusList = appModel.needUploadInstalledStatus
                appModel.uploadAppInstallResult(installedStatusList, null)
            })
        }
    }

    private val uploadAppUpdateResultTask = Runnable {
        run {
            ThreadPlugins.runInIoThread(Runnable {
                val appModel = ModelFactory.getAppModel()
                val updateAppInfos = appModel.needUploadUpdateStatus
                appModel.uploadAppUpdateResult(updateAppInfos, null)
            })
        }
    }

    private val appStorageTask: LooperTask = object : LooperTask() {
        override fun run() {
            XhApplication.getInstance().startService(Intent(XhApplication.getInstance(), AppStorageService::class.java))
        }

        // Ready only while the service is not already loading, so a new scan never starts on top
        // of a running one.
        override fun reachTime(): Boolean {
            return !AppStorageService.isLoading()
        }
    }

    private val appUploadTask: LooperTask = object : LooperTask() {

        override fun run() {
            MyLog.i("Log[Lc] ", "执行检查应用更新")
            notifyUploadAppInstallResult()
            notifyUploadAppUpdateResult()
        }

        override fun reachTime(): Boolean {
            val lastCheckUpdateTime = LauncherSPUtil.getCheckUpdateTime()
            return if (Permission.isDebugMode() && Permission.checkPermission(Permission.FAST_DEBUG)) {
                true
            } else needCheck(lastCheckUpdateTime)
            // 即真实用户 且 距离上次检测已经超过8小时
        }
    }

    @JvmStatic
    fun notifyUploadAppInstallResult() {
        MyLog.d("Application[Lc] ",  "延迟执行上传安装结果")
        TaskPlugins.postTask(uploadAppInstallResultTask, getDelayMillis())
    }

    @JvmStatic
    fun notifyUploadAppUpdateResult() {
        MyLog.d("Application[Lc] ",  "延迟执行上传更新结果")
        TaskPlugins.postTask(uploadAppUpdateResultTask, getDelayMillis())
    }

    @JvmStatic
    fun downloadApp(): TaskAsyncMulti<Any> {
        // Resets the limits on the single shared task on every call and returns that same instance
        // to every caller.
        downloadAppTask.setMax(2).setNotifyCount(1)
        return downloadAppTask
    }

    private fun getDelayMillis(): Long {
        // FAST_DEBUG shortens the upload delay from 5 minutes to 15 seconds.
        return if (Permission.checkPermission(Permission.FAST_DEBUG)) {
            15 * 1000L
        } else {
            5 * 60 * 1000L
        }
    }

    fun runLooperTask() {
        TaskPlugins.addLooperTask(appStorageTask)
        TaskPlugins.addLooperTask(appUploadTask)

        TaskPlugins.startLooper()
    }

    /**
     * Debug mode with FAST_DEBUG is always due. Otherwise the check needs a logged-in user and a
     * stored time above 0 that is more than 8 hours away; abs also counts a clock set backwards.
     * For example, a check 9 hours ago gives true and one 7 hours ago gives false.
     */
    private fun needCheck(checkTime: Long): Boolean {
        return (Permission.isDebugMode() && Permission.checkPermission(Permission.FAST_DEBUG))
                || (SessionData.isLogin() // 登录
                && checkTime > 0 // 之前更新过
                && Math.abs(System.currentTimeMillis() - checkTime) > 8 * 60 * 60 * 1000L) //超过8小时
    }


}
