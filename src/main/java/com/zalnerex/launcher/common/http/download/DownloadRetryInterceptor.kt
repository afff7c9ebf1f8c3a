/*
 * Wraps the caller's callback in a relaying callback. Its onFailed calls chain.process again with
 * the same wrapped request, so every attempt reports into that one callback and shares one retries
 * counter captured by the closure. Start, progress and success pass straight through to the
 * caller.
 */
package com.zalnerex.launcher.common.http.download

import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.common.download.DownloadManager
import com.zalnerex.launcher.common.http.LRequest
import com.zalnerex.launcher.common.interceptor.Interceptor
import com.zalnerex.launcher.component.MyLog

/**
 * Runs the rest of the chain (the OkHttp download) again when it fails, up to [maxRetry] more
 * times, as long as downloads are not stopped. Only the last failure reaches the caller's callback.
 */
class DownloadRetryInterceptor(private val maxRetry: Int = 2) : Interceptor<LRequest, Unit> {

    override fun intercept(chain: Interceptor.Chain<LRequest, Unit>) {
        val request = chain.input()
        val callback = request.downloadCallback
        val url = request.url
        // lateinit is needed because the callback refers to the request that carries it; the
        // request is assigned before chain.process runs, so no callback can read it unset.
        lateinit var retryRequest: LRequest
        var retries = 0
        retryRequest = request.newBuilder()
                .setDownloadCallback(object : DownloadCallback {
                    override fun onStart(id: Int) {
                        callback?.onStart(id)
                    }

                    override fun onProgress(id: Int, fileTotalSize: Double, fileDownSize: Double, message: String?) {
                        callback?.onProgress(id, fileTotalSize, fileDownSize, message)
                    }

                    override fun onSuccess(id: Int, message: String?, savePath: String) {
                        callback?.onSuccess(id, message, savePath)
                    }

                    override fun onFailed(id: Int, code: Int, message: String?, savePath: String) {
                        // With maxRetry = 2, the first failure sets retries to 1 and runs again,
                        // and the second sets it to 2 and runs again. The third failure finds 2
                        // not below 2 and goes to the caller: three attempts in all.
                        if (retries < maxRetry && DownloadManager.isRunning()) {
                            retries++
                            MyLog.w("Download[Lc] ", "下载失败($code: $message), 第${retries}次重试: $url")
                            chain.process(retryRequest)
                        } else {
                            callback?.onFailed(id, code, message, savePath)
                        }
                    }
                })
                .build()
        // First attempt; any retries start from the callback above.
        chain.process(retryRequest)
    }
}
