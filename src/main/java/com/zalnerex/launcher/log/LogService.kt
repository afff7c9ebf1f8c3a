/*
 * A bound service that keeps log uploading alive while it is bound. onBind loads configuration and
 * clears caches, sets isRunning, starts a single-thread loop and starts one LogDirListener per
 * watched path. The loop sleeps, then in loopRun uploads real-time and timed logs and deletes the
 * net-check logs. Each listener reports files back through uploadByIo. onUnbind clears the
 * volatile isRunning flag that the loop thread reads, shuts down the executor and stops the
 * listeners.
 */
package com.zalnerex.launcher.log

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.SystemClock

import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.cache.net.NetworkLineConfig
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.CacheManager
import com.zalnerex.launcher.common.cache.UrlCache
import com.zalnerex.launcher.common.config.Configuration
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.util.LauncherSPUtil
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.log.ClientLogType.CRASH
import com.zalnerex.launcher.log.LogFile.CRASH_LOG_PATH
import com.zalnerex.launcher.log.LogFile.LOG_DIR_APP_ERROR
import com.zalnerex.launcher.log.LogFile.LOG_DIR_CRASH_AND_UPLOAD
import com.zalnerex.launcher.log.LogFile.LOG_DIR_NET_CHECK
import com.zalnerex.launcher.log.LogFile.NETWORK_ERROR_LOG_PATH
import com.zalnerex.launcher.router.thread.DefaultFactory
import com.zaze.utils.FileUtil

import java.io.File
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.math.abs

/**
 * 用来监听日志文件
 *
 */
class LogService : Service(), LogDirListener.UploadFace {

    /**
     * 是否在运行
     */
    @Volatile
    private var isRunning: Boolean = false

    /**
     * 监听线程
     */
    private val looperExecutor: ExecutorService = ThreadPoolExecutor(
            1, 1, 1, TimeUnit.MINUTES, LinkedBlockingQueue(), DefaultFactory("log"))

    /**
     * 监听日志文件列表
     */
    private val listenerFiles: ArrayList<String> = arrayListOf(
            LOG_DIR_CRASH_AND_UPLOAD,
            LOG_DIR_APP_ERROR,
            CRASH_LOG_PATH,
            NETWORK_ERROR_LOG_PATH
    )

    /**
     * Filled in the init block with one listener per entry of listenerFiles, in the same order.
     */
    private val listenerList = ArrayList<LogDirListener>()

    /**
     * Passes this service as the UploadFace, so the listeners call back into uploadByIo.
     */
    init {
        for (path in listenerFiles) {
            this.listenerList.add(LogDirListener(path, this))
        }
    }

    /**
     * 23 hours: 23 × 3,600,000 = 82,800,000 ms.
     */
    private val checkTimeMillis = 23 * 60 * 60 * 1000L

    /**
     * Returns null, so binders receive no interface. The work is tied only to the bind and unbind
     * lifecycle.
     */
    override fun onBind(intent: Intent?): IBinder? {
        Configuration.loadEnvironment()
        // The :log process never runs the welcome screen, so it loads the saved network lines itself.
        NetworkLineConfig.getCustomLauncherUrl().let { if (it.isNotEmpty()) Configuration.httpUrlArray = arrayOf(it) }
        NetworkLineConfig.getCustomMicroUrl().let { if (it.isNotEmpty()) Configuration.microUrl = it }

        //清理缓存
        CacheManager.clearUserCache()
        CacheManager.clearCache()
        UrlCache.reset()
        // Set before the task is submitted, so the loop does not exit at once.
        isRunning = true
        looperExecutor.execute {
            val currentThread = Thread.currentThread()
            XHLog.i("Log[Lc] ", "LogService start : ${currentThread.id}")
            // The flag is read only between rounds, so after onUnbind the thread may finish its
            // current sleep and one more round before it stops.
            while (isRunning) {
                try {
                    if (Permission.checkPermission(Permission.FAST_DEBUG)) {
                        SystemClock.sleep(30000L)
                    } else {
                        // nextInt(20) gives 0 to 19, so the wait is 5 to 24 minutes; for example,
                        // 7 gives 12 minutes, or 720,000 ms.
                        SystemClock.sleep(5L * 60 * 1000 + 1 * 60 * 1000 * Random().nextInt(20))
                    }
                    loopRun()
                } catch (th: Throwable) {
                    th.printStackTrace()
                }

            }
            XHLog.i("Log[Lc] ", "LogService stop : ${Thread.currentThread().id}")
        }
        startWatching()
        return null
    }

    override fun onUnbind(intent: Intent?): Boolean {
        isRunning = false
        looperExecutor.shutdown()
        stopWatching()
        return super.onUnbind(intent)
    }

    private fun loopRun() {
        // Without AUTO_UPLOAD_LOG no upload runs, but the net-check directory is still deleted.
        if (Permission.checkPermission(Permission.AUTO_UPLOAD_LOG)) {
            // 处理实时日志
            dealRealTimeLog()
            // 处理定时上传的日志
            dealTimingLog()
            // 检查日志上传目录
            ClientLogManager.checkLogUploadDir()
        } else {
            MyLog.w("Log[Lc] ", "跳过自动上传日志文件, 请打开本地上传日志权限！")
        }
        //删除网络诊断日志文件
        FileUtil.deleteFile(LOG_DIR_NET_CHECK)
    }

    private fun dealRealTimeLog() {
        // 检查实时日志
        for (path in listenerFiles) {
            ClientLogManager.checkAndUploadIOLogDir(path)
        }
    }

    private fun dealTimingLog() {
        // 检查定时上传的日志
        val time = if (Permission.checkPermission(Permission.FAST_DEBUG)) {
            // In fast debug, a timed dump may run every minute instead of every 23 hours.
            60L * 1000
        } else {
            checkTimeMillis
        }
        // abs means a stored time in the future also triggers once it is far enough away. For
        // example, 10 hours since the last dump is 36,000,000 ms, below 82,800,000, so nothing
        // happens.
        if (abs(System.currentTimeMillis() - LauncherSPUtil.getStatisticsLogUploadTime()) > time) {
            ClientLogManager.dumpAllLog()
            // Written only after dumpAllLog returns, so a throwing dump is retried on the next
            // round.
            LauncherSPUtil.setStatisticsLogUploadTime(System.currentTimeMillis())
        }
    }

    /**
     * 开始监听日志文件夹
     */
    private fun startWatching() {
        for (listener in listenerList) {
            listener.startWatching()
        }
    }

    /**
     * 停止监听日志文件夹
     */
    private fun stopWatching() {
        for (listener in listenerList) {
            listener.stopWatching()
        }
    }

    override fun uploadByIo(file: File) {
        XHLog.d("Log[Lc] ", "uploadByIo : ${file.absolutePath}")
        // Only crash-named files outside this app's package path are uploaded; every other
        // reported file is ignored.
        if (!file.absolutePath.contains(BaseApplication.getInstance().packageName)  // 不在本程序目录下的crash日志
                && file.name.startsWith(CRASH.typeName)) {
            ClientLogManager.uploadClientLogByBytes(file)
        }
    }

}
