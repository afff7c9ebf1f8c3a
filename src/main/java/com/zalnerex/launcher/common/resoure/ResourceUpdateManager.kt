/*
 * Runs the resource-update poll loop on a main-looper Handler. Each handled message schedules the
 * next delayed poll before doing anything else. While a user is logged in, it requests updates,
 * applies the returned interval and version, and sends valid data codes to the content provider. A
 * push through onReceiverMessage can schedule an immediate request that skips the error back-off
 * check.
 */
package com.zalnerex.launcher.common.resoure

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.data.entity.ResourceUpdateBean
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.poll.PollInterfaceManager
import com.zalnerex.launcher.common.util.LauncherSPUtil
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.provider.core.CPVDProcess
import com.zalnerex.provider.core.db.CPVDResourceData

object ResourceUpdateManager {

    private const val DEFAULT_INTERVAL = 300L //默认5分钟
    private const val MIN_INTERVAL = 60L //最小60s
    /**
     * -1 means no version has been cached yet, so getLocalVersion reads from the model.
     */
    private var localVersion = -1L
    /**
     * Interval in seconds. 0 means not loaded yet.
     */
    private var localInterval = 0L

    private const val DELAY = 1
    private const val IMMEDIATELY = 2
    private val resourceUpdateModel by lazy {
        ModelFactory.getResourceUpdateModel()
    }
    private val handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message?) {
            // Rescheduling comes first, so the loop keeps running when logged out or when a
            // request fails. It also replaces any other pending message, so after an immediate
            // poll the next one comes a full interval later.
            sendDelayTask(DELAY, getLocalInterval())
            if (msg == null) {
                return
            }
            if(SessionData.isLogin()) {
                if (msg.what == IMMEDIATELY) {
                    reqResourceUpdate(true)
                } else if (msg.what == DELAY) {
                    reqResourceUpdate(false)
                }
            }
        }
    }

    /**
     * Loads the interval once, then serves the cached value. A stored value of 0 or less falls
     * back to 300 seconds.
     */
    private fun getLocalInterval(): Long {
        if (localInterval > 0) {
            return localInterval
        }
        localInterval = resourceUpdateModel.getLocalInterval()
        if (localInterval <= 0) {
            localInterval = DEFAULT_INTERVAL
        }
        return localInterval
    }

    /**
     * The model's value is not cached here. localVersion is set only by saveVersion.
     */
    private fun getLocalVersion(): Long {
        return if (localVersion >= 0) {
            localVersion
        } else resourceUpdateModel.getVersion()
    }

    @JvmStatic
    private fun reqResourceUpdate(intercept: Boolean) {
        // When intercept is true the back-off check is skipped. Only IMMEDIATELY messages pass
        // true.
        if (!intercept && PollInterfaceManager.isIntercept(PollInterfaceManager.InterfaceName.RESOURCE_UPDATE)) {
            LogUtils.d("Log[Lc] ", "过滤高频错误请求！")
            return
        }
        // Counts requests since the last interval change. saveIntervalTime reports this count and
        // resets it.
        var loop = LauncherSPUtil.get("loopNumber", 0) as Int
        LauncherSPUtil.put("loopNumber", ++loop)
        resourceUpdateModel
                .reqResourceUpdate(SessionData.getUserId(), SessionData.getSchoolId(), resourceUpdateModel.getVersion())
                .subscribe(object : MyObserver<ResourceUpdateBean>() {
                    override fun onComplete() {
                        super.onComplete()

                    }

                    override fun onNext(result: ResourceUpdateBean) {
                        super.onNext(result)
                        PollInterfaceManager.requestSuccess(PollInterfaceManager.InterfaceName.RESOURCE_UPDATE)
                        // The success is recorded before the result is applied, which clears this
                        // interface's error record.
                        disposeMessage(result)

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        PollInterfaceManager.requestFail(PollInterfaceManager.InterfaceName.RESOURCE_UPDATE)
                    }
                })
    }

    @JvmStatic
    public fun disposeMessage(msg: ResourceUpdateBean) {
        // The interval is applied even when the version turns out to be stale.
        saveIntervalTime(msg.intervalTime)
        // A missing version becomes -1. Example: with local version 5, a response with version 4
        // is dropped, while version 5 still has its data codes processed.
        val version = msg.version ?: -1L
        if (version < getLocalVersion()) {
            LogUtils.d("版本信息小于当前版本，选择丢弃该信息，当前版本 = " + getLocalVersion() + "," + "收到版本 = " + version)
            return
        }
        saveVersion(version)
        disposeDataCodes(msg.dataCodes)
    }

    private fun disposeDataCodes(dataCodes: String?) {
        if (dataCodes == null) {
            return
        }
        MyLog.d("Log[Lc] ", "发送资源通知: $dataCodes")
        // Only 20-character entries are used. Each one is passed whole, with its first 8
        // characters as a separate argument, and is also marked as needing an update.
        dataCodes.split(",")
            .filter { it.length == 20 }
            .forEach {dc ->
                CPVDProcess.resourceUpdate(XhBaseApplication.mContext, dc.substring(0, 8), dc)
                CPVDResourceData.setApiNeedUpdate(dc)
            }
    }

    private fun saveVersion(version: Long) {
        // Skips the preference write when the version is unchanged.
        if (version != getLocalVersion()) {
            resourceUpdateModel.saveVersion(version)
            localVersion = version
        }
    }

    private fun saveIntervalTime(interval: Long?) {
        if (interval == null) {
            return
        }
        var finalInterval: Long = interval
        // Example: 0 or a negative value becomes 300, 30 becomes 60, and 120 stays 120.
        if (finalInterval <= 0) {
            finalInterval = DEFAULT_INTERVAL
        } else if (finalInterval < MIN_INTERVAL) {
            finalInterval = MIN_INTERVAL
        }
        if (getLocalInterval() != finalInterval) {
            // Reports the old interval, the request count under it, and the new interval, then
            // restarts the count.
            val loop = LauncherSPUtil.get("loopNumber", 0) as Int
            LauncherSPUtil.put("loopNumber", 0)
            BuryDetail.resourceServiceIntervalChange(getLocalInterval(), loop, finalInterval)

            localInterval = finalInterval
            // The new interval takes effect when the next message is scheduled.
            resourceUpdateModel.saveLocalInterval(getLocalInterval())
        }
    }

    @JvmStatic
    public fun onReceiverMessage(version: Long) {
        // Only a strictly newer version triggers a request, and that request skips the back-off
        // check.
        if (version > getLocalVersion()) {
            sendDelayTask(IMMEDIATELY, 0)
        } else {
            LogUtils.d("版本信息小于当前版本，选择丢弃该信息，当前版本 = " + getLocalVersion() + "," + "收到版本 = " + version)
        }
    }

    @JvmStatic
    private fun sendDelayTask(what: Int, delayInterval: Long) {
        // Clearing both message types keeps at most one poll pending at a time.
        handler.removeMessages(DELAY)
        handler.removeMessages(IMMEDIATELY)
        // When FAST_DEBUG is set, polls run every 10 s whatever the interval.
        val interval = if(Permission.checkPermission(Permission.FAST_DEBUG)) 10000L else delayInterval * 1000
        // Converts seconds to milliseconds, for example 300 becomes 300000.
        handler.sendEmptyMessageDelayed(what, interval)
    }

    @JvmStatic
    public fun startLooper() {
        LogUtils.d("Log[Lc] ", "开启资源同步轮询")
        // The first poll runs one interval after start, not immediately.
        sendDelayTask(DELAY, getLocalInterval())
    }

    @JvmStatic
    public fun stop() {
        // Once the pending poll is removed, nothing polls until startLooper or onReceiverMessage
        // schedules again.
        handler.removeMessages(DELAY)
        handler.removeMessages(IMMEDIATELY)
    }


}
