/*
 * Measures how much one package's download grew between reads. It registers with SpeedStatistics
 * on start and unregisters on finish.
 */
package com.zalnerex.launcher.common.download

/**
 * 采样器
 */
class SpeedSampling(val pkgName : String) : SpeedStatistics.DownloadTask {

    private var currentSize = 0.0

    private var lastSamplingSize = 0.0

    fun update(currentSize: Double) {
        this.currentSize = currentSize
    }

    override val packageName: String
        get() = pkgName

    override val incrementSize: Double
        get() {
            // Each read moves the baseline: update(300) then a read gives 300, and a later
            // update(800) then a read gives 500.
            val d = currentSize - lastSamplingSize
            lastSamplingSize = currentSize
            return d
        }

    override fun start() {
        SpeedStatistics.registerDownloadTask(this)
    }

    override fun finish() {
        SpeedStatistics.unregisterDownloadTask(this)
    }


}
