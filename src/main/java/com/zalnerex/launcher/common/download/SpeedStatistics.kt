/*
 * Collects download speeds per package. Registering the first task starts a 500 ms RxJava
 * interval. On each tick it reads every task's increment, doubles it to a per-second rate, formats
 * it and passes the map to the listener. Tasks are keyed by package name, so a second task with
 * the same name replaces the first. When the last task unregisters, the timer is disposed and the
 * listener's onFinish is called.
 */
package com.zalnerex.launcher.common.download

import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * 下载采样器
 *
 * 1s采样2次
 */
object SpeedStatistics {
    /**
     * Ticks per second, which must equal 1000 divided by SAMPLING_INTERVAL for the doubled
     * increment to be a true per-second rate.
     */
    private const val SAMPLING_RATE = 2
    private const val SAMPLING_INTERVAL = 500 //ms
    //正在进行的下载任务
    private val totalDownloadTasks = ConcurrentHashMap<String, DownloadTask>()

    private var disposable: Disposable? = null

    var listener: SpeedSamplingCallback? = null

    fun isDownloading() = totalDownloadTasks.isNotEmpty()

    @Synchronized
    fun registerDownloadTask(downloadTask: DownloadTask) {
        totalDownloadTasks[downloadTask.packageName] = downloadTask
        if (disposable == null) {
            disposable = Observable.interval(SAMPLING_INTERVAL.toLong(), TimeUnit.MILLISECONDS)
                .observeOn(ThreadPlugins.multiScheduler())
                .subscribe {
                    val map = HashMap<String, String>()
                    totalDownloadTasks.entries.forEach {
                        val incrementSize = it.value.incrementSize
                        map[it.key] = format(incrementSize * SAMPLING_RATE)
                    }
                    listener?.onSampling(map)
                }
        }
    }

    @Synchronized
    fun unregisterDownloadTask(downloadTask: DownloadTask) {
        totalDownloadTasks.remove(downloadTask.packageName)
        if (!isDownloading()) {
            disposable?.dispose()
            disposable = null
            listener?.onFinish()
        }
    }

    /**
     * Example: an increment of 512000 in one tick becomes 1024000 per second. That is above 1024
     * but not above 1048576, so it prints as 1000.00 Kb/s.
     */
    fun format(speed: Double): String {
        return when {
            speed > 1048576 -> "${String.format("%.2f", speed / 1048576)} Mb/s"
            speed > 1024 -> "${String.format("%.2f", speed / 1024)} Kb/s"
            else -> "${String.format("%.2f", speed)} b/s"
        }
    }


    interface SpeedSamplingCallback {
        fun onSampling(datas: Map<String, String>)

        fun onFinish()
    }

    /**
     * 实现该接口意味着该绑定下载任务
     */
    interface DownloadTask {

        val incrementSize: Double

        val packageName: String

        fun start()

        fun finish()
    }


}
