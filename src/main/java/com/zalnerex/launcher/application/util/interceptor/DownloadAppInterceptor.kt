/*
 * Wraps each download request's callback so that a set of package names, shared by every instance,
 * records which app updates are in progress. intercept reads the callback already on the incoming
 * LRequest and builds a copy of the request. The copy's callback is a
 * SpeedSamplingDownloadCallback around an anonymous DownloadCallback that adds the package name on
 * start and removes it on success or failure. Every event is also forwarded to the original
 * callback when one exists, and only the rebuilt request goes down the chain.
 */
package com.zalnerex.launcher.application.util.interceptor

import com.zalnerex.launcher.common.data.entity.AppUpdateTask
import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.common.download.SpeedSamplingDownloadCallback
import com.zalnerex.launcher.common.http.LRequest
import com.zalnerex.launcher.common.http.download.getDownloadCallback
import com.zalnerex.launcher.common.http.download.setDownloadCallback
import com.zalnerex.launcher.common.interceptor.Interceptor
import java.util.Collections
import java.util.HashSet

class DownloadAppInterceptor(private val appUpdateTask: AppUpdateTask) : Interceptor<LRequest, Unit> {
    companion object {
        /**
         * A set, so two downloads for the same package count once, and the first of them to finish
         * removes the name. The synchronized wrapper makes each add, remove and size call atomic.
         */
        private val appUpdateSet: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

        fun addUpdateApp(packageName: String?) {
            packageName?.let {
                appUpdateSet.add(it)
            }
        }

        fun removeUpdateApp(packageName: String?) {
            packageName?.let {
                appUpdateSet.remove(it)
            }
        }

        /**
         * Idle means fewer than two packages are updating. With zero or one name this returns
         * true; with two or more it returns false.
         */
        fun isIdle(): Boolean {
            return appUpdateSet.size < 2
        }
    }

    override fun intercept(chain: Interceptor.Chain<LRequest, Unit>) {
        val request = chain.input()
        val downloadCallback = request.getDownloadCallback()
        val packageName = appUpdateTask.packageName
        val builder = request.newBuilder()
        builder.setDownloadCallback(
            SpeedSamplingDownloadCallback(
                packageName,
                object : DownloadCallback {
                    override fun onStart(id: Int) {
                        addUpdateApp(packageName)
                        downloadCallback?.onStart(id)
                    }

                    override fun onProgress(
                        id: Int,
                        fileTotalSize: Double,
                        fileDownSize: Double,
                        message: String?
                    ) {
                        downloadCallback?.onProgress(id, fileTotalSize, fileDownSize, message)
                    }

                    override fun onSuccess(id: Int, message: String?, savePath: String) {
                        // Success and failure both remove the name. Without these calls the name
                        // would stay in the set and could hold isIdle at false.
                        removeUpdateApp(packageName)
                        downloadCallback?.onSuccess(id, message, savePath)
                    }

                    override fun onFailed(id: Int, code: Int, message: String?, savePath: String) {
                        removeUpdateApp(packageName)
                        downloadCallback?.onFailed(id, code, message, savePath)
                    }

                }
            )
        )
        chain.process(builder.build())
    }
}
