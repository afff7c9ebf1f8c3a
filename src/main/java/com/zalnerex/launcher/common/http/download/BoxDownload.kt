/*
 * Tries to fetch a request's file from the box server and, if that fails, hands the same request
 * on to the next interceptor in the chain. On success the chain stops here and the caller's
 * callback is run on the download thread. While a box download runs, its URL sits in a shared set
 * and its proxy is registered with DownloadTaskManager. Both are cleared on success or failure.
 */
package com.zalnerex.launcher.common.http.download

import android.text.TextUtils

import com.zalnerex.launcher.common.http.LRequest
import com.zalnerex.launcher.common.interceptor.Interceptor
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.service.box.BoxServer
import com.zalnerex.service.file.FileServiceCallback
import com.zalnerex.service.file.FileServiceStatus
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy

import java.util.Collections
import java.util.HashSet

/**
 * Description: 从盒子下载
 */
class BoxDownload(private val downloadReq: FileServiceStatus.DownRequest? = null) : Interceptor<LRequest, Unit> {

    override fun intercept(chain: Interceptor.Chain<LRequest, Unit>) {
        val request = chain.input()
        val url = request.url
        val downloadCallback = request.downloadCallback
        // A request passed to the constructor is reused and has its flag changed on every call;
        // otherwise a new one is built from the URL and save path each time.
        var downloadReq = downloadReq
        if (downloadReq == null) {
            downloadReq = FileServiceStatus.DownRequest(url, request.savePath)
        }
        downloadReq.flag = 1
        BoxServer.getInstance()
            .download(
                downloadReq,
                object : FileServiceCallback.Download() {
                    public override fun beforeStart(
                        isFromBox: Boolean,
                        downloadProxy: XHDownloadOkHttpProxy?
                    ) {
                        // The URL is marked before the proxy check, so isFromBox reports true even
                        // when no proxy is given and onStart never fires.
                        URL_SET.add(url)
                        if (downloadProxy != null) {
                            DownloadTaskManager.addDownloadTask(url, downloadProxy)
                            downloadCallback?.onStart(downloadProxy.id)
                        }
                    }

                    public override fun failed(errorCode: Int, errorMsg: String?) {
                        MyLog.w("Download[Lc] ", "从盒子下载失败!! $url")
                        URL_SET.remove(url)
                        DownloadTaskManager.removeDownloadTask(url)
                        // This is the fallback: the unchanged request continues down the chain, so
                        // a later interceptor, such as the OkHttp one DownloadCall puts last,
                        // downloads it instead.
                        chain.process(request)
                    }

                    public override fun success(local: String?) {
                        MyLog.i("Download[Lc] ", "从盒子下载成功!! $url")
                        URL_SET.remove(url)
                        DownloadTaskManager.removeDownloadTask(url)
                        ThreadPlugins.runInDownloadThread(Runnable {
                            // Success reports -1 as the id and the local path from the box, plus
                            // the save path, or an empty string when none was set.
                            downloadCallback?.onSuccess(-1, local, request.savePath?:"")
                        })
                    }

                    public override fun onProgress(
                        id: Int,
                        total: Double,
                        now: Double,
                        jsonParam: String?
                    ) {
                        ThreadPlugins.runInDownloadThread {  downloadCallback?.onProgress(id, total, now, jsonParam)}
                    }
                })
    }

    companion object {
        // 用来标记是从盒子下载的文件
        private val URL_SET: MutableSet<String> =
            Collections.synchronizedSet(HashSet())

        /**
         * This is true only between beforeStart and success or failure for that URL; a null or
         * empty URL gives false.
         */
        fun isFromBox(url: String?): Boolean {
            return !TextUtils.isEmpty(url) && URL_SET.contains(url)
        }
    }
}
