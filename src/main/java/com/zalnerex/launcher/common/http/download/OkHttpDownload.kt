/*
 * Runs a file download as one interceptor step: intercept takes the LRequest from the chain, reads
 * its callback and save path, builds an OkHttp-backed task for its url, registers it with
 * DownloadTaskManager and starts it. Each library callback is forwarded to the request's callback
 * by posting to ThreadPlugins' download thread. The shown code never calls on along the chain.
 */
package com.zalnerex.launcher.common.http.download

import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy
import com.zalnerex.launcher.common.http.LRequest
import com.zalnerex.launcher.common.interceptor.Interceptor
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.component.MyLog

class OkHttpDownload : Interceptor<LRequest, Unit> {

    override fun intercept(chain: Interceptor.Chain<LRequest, Unit>) {
        val request = chain.input()
        // Either value may be null; with no callback, events are only logged, and a missing save
        // path becomes an empty string.
        val downloadCallback = getDownloadCallback(request)
        val savePath = getSavePath(request) ?: ""
        val url = request.getUrl()

        MyLog.i("Download[Lc] ", "download start: $url)")
        // Retrying on failure is switched off, so a single failed attempt ends the task.
        val task = XHDownloadOkHttpProxy.createOkHttp()
                .setUrl(url)
                .setDownloadAgainWhenFail(false)
                .setSavePath(savePath)
                .setCallback(object : XHRequestCallBack.XHDownloadCallBack() {
                    // The first progress report is also reported as the start of the download
                    var isFirst = true

                    override fun onProgress(id: Int, total: Double, now: Double, jsonParam: String?) {
                        // isFirst is read and cleared inside the posted Runnable, so onStart runs
                        // on the download thread just before the first onProgress.
                        ThreadPlugins.runInDownloadThread(Runnable {
                            if (isFirst) {
                                isFirst = false
                                if (downloadCallback != null)
                                    downloadCallback.onStart(id)
                            }
                            if (downloadCallback != null)
                                downloadCallback.onProgress(id, total, now, jsonParam)
                        })
                    }

                    override fun failed(code: Int, message: String?) {
                        MyLog.w("Download[Lc] ", "download failed: $url)")
                        // The entry is removed before the callback is posted, so when onFailed
                        // runs the url no longer maps to this task.
                        DownloadTaskManager.removeDownloadTask(url)
                        ThreadPlugins.runInDownloadThread(Runnable {
                            if (downloadCallback != null) {
                                // Both onFailed and onSuccess get -1 as their first argument; code
                                // and message come straight from the library.
                                downloadCallback.onFailed(-1, code, message, savePath)
                            }
                        })
                    }

                    override fun success(result: String?) {
                        MyLog.i("Download[Lc] ", "download success: $url)")

                        DownloadTaskManager.removeDownloadTask(url)
                        ThreadPlugins.runInDownloadThread(Runnable {
                            if (downloadCallback != null) {
                                // result is passed on as the library gave it and may be null.
                                downloadCallback.onSuccess(-1, result, savePath)
                            }
                        })
                    }
                })

        // Registered before request() is issued. failed and success remove the entry
        // under this same url.
        DownloadTaskManager.addDownloadTask(url, task)
        task.request()
    }


}
