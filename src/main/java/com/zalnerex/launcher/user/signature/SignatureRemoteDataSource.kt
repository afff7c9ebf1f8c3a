/*
 * Sends the signature feature's network calls to the platform admin endpoints through the base
 * data source's GET and POST helpers. It also fetches the rarely-used-word file and reads that
 * file's change time. The change time comes from a HEAD request made with the download proxy,
 * whose callback result is turned into a blocking Rx value by a one-shot latch. Both rarely-word
 * URLs include Configuration.environmentMode, so the download and the change-time check point at
 * the same file.
 */
package com.zalnerex.launcher.user.signature

import android.os.Build

import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.config.Configuration
import com.zalnerex.launcher.common.data.BaseRemoteDataSource
import com.zalnerex.launcher.common.data.source.SignatureDataSource
import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.common.download.DownloadManager
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.ZCallback

import io.reactivex.Observable

import java.util.Date
import java.util.concurrent.CountDownLatch

import okhttp3.Response

class SignatureRemoteDataSource : BaseRemoteDataSource(), SignatureDataSource.Remote {
    override fun reqFittingsInfos(callback: ZCallback<String>) {
        // The server picks accessory information by the device's Build.MODEL string.
        var params = HashMap<String, String>().apply {
            put("model", Build.MODEL)
        }
        requestGetFul("/api/v1/admin/platform/getAccessory", params, callback)
    }

    override fun uploadSignatureForm(json: String, callback: ZCallback<String>) {
        requestPostFul("/api/v1/admin/platform/signForDevice", json, callback)
    }

    override fun reqSignatureState(): Observable<LResponse> {
        val params = HashMap<String, String>().apply {
            // Status is looked up per user and device pair.
            put("userId", SessionData.getUserId().toString())
            put("deviceId", BaseApplication.getInstance().deviceId_2)
        }
        // Uses the synchronous GET helper wrapped as an Observable. The model layer then validates
        // and parses the LResponse it emits.
        return requestGetFulSync("/api/v1/admin/platform/getSignInStatus", params)
    }

    override fun downloadRarelyWordFile(safePath: String, downloadCallback: DownloadCallback) {
        // The download path includes the current environment mode. The change-time check below
        // uses the same segment.
        val url = "https://files.example/CA106002/launcher/" + Configuration.environmentMode + "/RarelyWord.txt"
        XHLog.i("Http[Lc] " , "获取生僻字文件变更时间$url")
        DownloadManager.download(url, safePath, null, downloadCallback)
    }

    override fun getRarelyWordsChangeTime(): Observable<Long> {
        // fromCallable builds the URL at subscription time, so environmentMode is read when
        // subscribed. subscribeOn puts the blocking wait below on the request scheduler, and
        // observeOn hands the result to the IO scheduler.
        return Observable.fromCallable {
            "https://files.example/CA106002/launcher/" + Configuration.environmentMode + "/RarelyWord.txt"
        }.subscribeOn(ThreadPlugins.requestScheduler())
                .map { url ->
                    MyLog.i("Http[Lc] " , "获取生僻字文件变更时间$url")
                    // Blocks until the HEAD request reports the file's Last-Modified time; -1 on failure
                    var lastTime: Long = -1
                    // A count of one: either callback releases it. countDown followed by await
                    // also makes the write to lastTime visible to the waiting thread.
                    val countDownLatch = CountDownLatch(1)
                    XHDownloadOkHttpProxy.createOkHttp()
                            .setUrl(url)
                            .setMethod("HEAD")
                            .setDownloadType(1)
                            .setSavePath("")
                            .setCallback(object : XHRequestCallBack.XHDownloadCallBack() {
                                // On failure lastTime stays -1, which callers receive as
                                // "unknown".
                                override fun failed(code: Int, msg: String?) {
                                    XHLog.d("Http[Lc] " , "失败$msg")
                                    countDownLatch.countDown()
                                }

                                override fun successInner(rep: Response?) {
                                    super.successInner(rep)
                                    // Reads the HTTP Last-Modified header and converts it to epoch
                                    // milliseconds. A value Date cannot parse is caught, and
                                    // lastTime stays -1.
                                    val lastModified = rep?.header("Last-Modified", null)
                                    try {
                                        lastTime = Date(lastModified).time
                                    } catch (e: IllegalArgumentException) {
                                        MyLog.d("Http[Lc] " , "解析生僻字文件最近修改时间出错$lastModified")
                                    }
                                    XHLog.d("Http[Lc] " , "成功$lastTime")
                                    countDownLatch.countDown()
                                }

                                override fun success(savePath: String?) {

                                }
                            }).request()
                    // Holds the request-scheduler thread until a callback counts down, so lastTime
                    // is returned only after a callback has run.
                    countDownLatch.await()
                    return@map lastTime
                }.observeOn(ThreadPlugins.ioScheduler())
    }
}
