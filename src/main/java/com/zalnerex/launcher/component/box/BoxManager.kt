/*
 * Runs box checks for the current network through a fixed chain of interceptors, and passes the
 * resulting status to every callback that was waiting. checkBox starts a check on request and adds
 * callers to a shared set while a check is already running. autoCheck runs only when the per-SSID
 * next-check time from calculateDelay has passed. That time is cached in ssIdDelay.
 */
package com.zalnerex.launcher.component.box

import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.interceptor.Interceptor
import com.zalnerex.launcher.common.interceptor.RealInterceptorChain
import com.zalnerex.launcher.common.util.plugins.TaskPlugins
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.box.interceptor.BeforeCheckBoxInterceptor
import com.zalnerex.launcher.component.box.interceptor.BoxBuryInterceptor
import com.zalnerex.launcher.component.box.interceptor.RealCheckBoxInterceptor
import com.zalnerex.launcher.component.box.interceptor.UpdateBoxStatusInterceptor
import com.zalnerex.launcher.component.box.interceptor.UploadBoxStatusInterceptor
import com.zalnerex.service.ServerConfig
import com.zalnerex.service.ServiceCallback
import com.zalnerex.service.ServiceStatus
import com.zalnerex.service.file.FileService
import com.zalnerex.service.utils.ServiceUtil
import kotlin.math.min

/**
 * ================================================
 * 说明：盒子配置服务
 *
 * ================================================
 */
object BoxManager {

    /**
     * 盒子轮询间隔：1小时
     */
    private const val delayInterval: Long = 1 * 60 * 60 * 1000
    /**
     * Upper bound for the back-off computed in calculateDelay.
     */
    private const val maxDelay: Long = 24 * 60 * 60 * 1000

    /**
     * True only while checkAndUpdateBox runs the chain. checkBox reads it so that later callers
     * wait for the running check instead of starting another.
     */
    private var isRunnable = false

    private const val classId = 0

    private val fileService =
        FileService(ServerConfig.getConfig().boxFileServiceConfig())

    /**
     * 盒子是否可用
     */
    fun isBoxEnable(): Boolean {
        return fileService.isServerEnable(classId)
    }

    private fun autoCheck() {
        if(isBoxEnable() && isRunnable) {
            return
        }
        TaskPlugins.postTask({
            val ssId = ServiceUtil.getSSID()
            // The cached value is an absolute time in milliseconds. Once it is stored, it is
            // reused and not computed again for that SSID.
            val ssIdTime = if(ssIdDelay.containsKey(ssId)) {
                ssIdDelay[ssId] ?: 0L
            } else {
                calculateDelay(ssId)
            }
            if (System.currentTimeMillis() > ssIdTime) {
                checkAndUpdateBox()
            }
        })
    }

    /**
     * 检查盒子是否可以使用，如果有盒子则获取盒子配置
     */
    fun checkBox(callback: ServiceCallback.ServerCheck? = null, force: Boolean = true) {
        // When force is false and the box is already enabled, the caller gets the current status
        // at once and no check runs.
        if (!force && isBoxEnable()) {
            callback?.onFinish(fileService.getServiceStatus(classId))
            return
        }

        // Callers register under the lock before the running check is tested. A caller that
        // arrives during a run is then notified when that run finishes.
        synchronized(callbackSet) {
            if (null != callback) {
                callbackSet.add(callback)
            }
            if (isRunnable) {
                MyLog.i("Box[Lc] ", "盒子正在检测中~~")
                return
            }
            TaskPlugins.postTask({
                checkAndUpdateBox()
            })
        }
    }

    private val callbackSet = HashSet<ServiceCallback.ServerCheck>()


    /**
     * 创建盒子检查链
     *
     */
    private fun createCheckBoxChain(fileService: FileService): RealInterceptorChain<FileService, ServiceStatus> {
        // 创建一个拦截器链（请求链）
        val interceptors =
            arrayListOf<Interceptor<*, *>>(
                // 请求检查
                BeforeCheckBoxInterceptor(),
                // 上传盒子、手机信息
                UploadBoxStatusInterceptor(),
                // 更新盒子状态
                UpdateBoxStatusInterceptor(),
                // 盒子埋点
                BoxBuryInterceptor(),
                // 检查盒子
                RealCheckBoxInterceptor(classId)
            )

        return RealInterceptorChain(interceptors as List<Nothing>, fileService, classId)
    }


    /**
     * 检查盒子，并回传数据
     */
    private fun checkAndUpdateBox(): ServiceStatus {
        isRunnable = true
        val status = createCheckBoxChain(fileService).process(fileService)
        isRunnable = false
        // Every waiting callback gets the same status. Clearing the set afterwards means each
        // callback is called only once.
        synchronized(callbackSet) {
            for (callback in callbackSet) {
                callback.onFinish(status)
            }
            callbackSet.clear()
        }
        return status
    }


    fun checkBoxByAction(action: String) {
        // Action strings that match neither case are ignored.
        when (action) {
            "com.zalnerex.service.box.force_check" -> {
                checkBox()
            }

            "com.zalnerex.service.box.auto_check" -> {
                // 后台自动检测
                autoCheck()
            }
        }
    }


    /**
     * Maps an SSID to the time in milliseconds before which autoCheck skips the check.
     */
    private val ssIdDelay = HashMap<String, Long>()

    fun calculateDelay(ssId: String): Long {
        val status = BoxConnectStatus(ssId)
        val success = status.successCount
        val error = status.errorCount
        var delay = if (success == 0L && error == 0L) {
            0L
        } else {
            // With integer division, error / (success + error) is 0 unless success is 0. For
            // example, 0 successes and 3 errors give 3 * 1 * 1h = 3h, while 2 successes and 5
            // errors give 0.
            error * (error / (success + error)) * delayInterval
        }
        delay = min(delay, maxDelay)
        // Adds a base wait of 5 s under FAST_DEBUG and 5 min otherwise. For example, 24 errors
        // give 24h, plus 5 min, which is capped back to 24h.
        delay += if(Permission.checkPermission(Permission.FAST_DEBUG)) {
            5 * 1000
        } else {
            5 * 60 * 1000
        }
        delay = min(delay, maxDelay)
        // Adding the last update time turns the wait into an absolute time. A stored time of 0
        // gives an early time, so the check runs at once.
        delay += status.updateTime
        ssIdDelay[ssId] = delay
        return delay
    }


}
