/*
 * Starts downloads and keeps a global run flag. Each download builds or takes an LRequest and
 * hands it to a DownloadCall to execute. The box variant adds the caller's interceptors first,
 * then BoxDownload and DownloadRetryInterceptor. stopAll clears the flag and stops every task held
 * by DownloadTaskManager. After that, start must be called again before isRunning reports true.
 */
package com.zalnerex.launcher.common.download

import com.zalnerex.launcher.common.http.LRequest
import com.zalnerex.launcher.common.http.download.BoxDownload
import com.zalnerex.launcher.common.http.download.DownloadCall
import com.zalnerex.launcher.common.http.download.DownloadRetryInterceptor
import com.zalnerex.launcher.common.http.download.DownloadTaskManager
import com.zalnerex.launcher.common.http.download.setDownloadCallback
import com.zalnerex.launcher.common.http.download.setMd5
import com.zalnerex.launcher.common.http.download.setSavePath
import com.zalnerex.launcher.common.interceptor.Interceptor

object DownloadManager {

    fun download(url: String?, savePath: String?, md5: String? = null, callback: DownloadCallback?) {
        val builder = LRequest.Builder()
                .url(url ?: "")
        builder.setMd5(md5)
        builder.setDownloadCallback(callback)
        builder.setSavePath(savePath)
        DownloadCall(builder.build()).execute()
    }

    fun downloadFromBox(request: LRequest, interceptors: List<Interceptor<LRequest,Unit>>? = null) {
        DownloadCall(request)
                .addInterceptors(interceptors)
                .addInterceptor(BoxDownload())
                .addInterceptor(DownloadRetryInterceptor())
                .execute()

    }

    /**
     * Shared across threads, so it is only read and written through the synchronized methods
     * below.
     */
    private var running = true

    @JvmStatic
    @Synchronized
    fun start(){
        running = true
    }

    @JvmStatic
    @Synchronized
    fun isRunning(): Boolean {
        return running
    }

    @JvmStatic
    @Synchronized
    fun stopAll(){
        running = false
        DownloadTaskManager.stopAll()
    }
}
