package com.zalnerex.launcher.common.http.download

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * The downloads in progress, by url, so they can all be stopped (DownloadManager.stopAll).
 */
object DownloadTaskManager {

    private val tasks = ConcurrentHashMap<String, XHDownloadOkHttpProxy>()

    fun addDownloadTask(url: String?, task: XHDownloadOkHttpProxy) {
        if (url != null) {
            tasks[url] = task
        }
    }

    fun removeDownloadTask(url: String?): XHDownloadOkHttpProxy? {
        return if (url != null) tasks.remove(url) else null
    }

    /**
     * Cancels every download in progress; each then reports its failure to its callback.
     */
    fun stopAll() {
        for (url in ArrayList(tasks.keys)) {
            tasks.remove(url)?.cancel()
        }
    }
}
