package com.zalnerex.launcher.common.http.download

import android.text.TextUtils
import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.common.download.DownloadManager
import com.zalnerex.launcher.common.http.LRequest
import com.zalnerex.launcher.common.interceptor.Interceptor
import com.zalnerex.launcher.component.MyLog
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.Locale

/**
 * First step of every download chain (DownloadCall):
 * - refuses the download while downloads are stopped (DownloadManager.stopAll) or when the url or
 *   the save path is missing;
 * - when a file with the expected md5 is already at the save path (e.g. pre-downloaded), reports
 *   success without downloading;
 * - otherwise passes the request on with the callback wrapped, so that a downloaded file whose md5
 *   does not match is deleted and reported as a failure with [CODE_MD5_MISMATCH].
 * Without an md5 the file is not checked.
 */
class DownloadCheckInterceptor : Interceptor<LRequest, Unit> {

    override fun intercept(chain: Interceptor.Chain<LRequest, Unit>) {
        val request = chain.input()
        val callback = request.downloadCallback
        val savePath = request.savePath ?: ""
        val md5 = request.md5
        val url = request.url
        when {
            !DownloadManager.isRunning() -> {
                MyLog.w(TAG, "下载已停止, 不下载: $url")
                callback?.onFailed(-1, -1, "下载已停止", savePath)
            }
            TextUtils.isEmpty(url) -> {
                MyLog.w(TAG, "下载地址为空: $savePath")
                callback?.onFailed(-1, -1, "下载地址为空", savePath)
            }
            TextUtils.isEmpty(savePath) -> {
                MyLog.w(TAG, "保存地址为空: $url")
                callback?.onFailed(-1, -1, "保存地址为空", savePath)
            }
            md5.isNullOrEmpty() -> chain.process(request)
            isSameMd5(savePath, md5) -> {
                MyLog.i(TAG, "文件已存在, 不需要下载: $savePath")
                callback?.onSuccess(-1, savePath, savePath)
            }
            else -> chain.process(request.newBuilder()
                    .setDownloadCallback(Md5CheckCallback(callback, md5))
                    .build())
        }
    }

    /**
     * Checks the downloaded file before reporting success.
     */
    private class Md5CheckCallback(
            private val callback: DownloadCallback?,
            private val md5: String
    ) : DownloadCallback {

        override fun onStart(id: Int) {
            callback?.onStart(id)
        }

        override fun onProgress(id: Int, fileTotalSize: Double, fileDownSize: Double, message: String?) {
            callback?.onProgress(id, fileTotalSize, fileDownSize, message)
        }

        override fun onSuccess(id: Int, message: String?, savePath: String) {
            if (isSameMd5(savePath, md5)) {
                callback?.onSuccess(id, message, savePath)
            } else {
                MyLog.w(TAG, "文件校验失败, 删除: $savePath")
                File(savePath).delete()
                callback?.onFailed(id, CODE_MD5_MISMATCH, "文件校验失败", savePath)
            }
        }

        override fun onFailed(id: Int, code: Int, message: String?, savePath: String) {
            callback?.onFailed(id, code, message, savePath)
        }
    }

    companion object {
        private const val TAG = "Download[Lc] "

        /**
         * Failure code of a downloaded file whose md5 does not match (the file is deleted).
         */
        const val CODE_MD5_MISMATCH = -2

        private fun isSameMd5(path: String, md5: String): Boolean {
            val file = File(path)
            if (!file.isFile) {
                return false
            }
            return md5.equals(fileMd5(file), ignoreCase = true)
        }

        private fun fileMd5(file: File): String? {
            return try {
                val digest = MessageDigest.getInstance("MD5")
                FileInputStream(file).use { input ->
                    val buffer = ByteArray(8192)
                    var read = input.read(buffer)
                    while (read != -1) {
                        digest.update(buffer, 0, read)
                        read = input.read(buffer)
                    }
                }
                digest.digest().joinToString("") { String.format(Locale.US, "%02X", it) }
            } catch (e: Exception) {
                MyLog.w(TAG, "计算md5失败: ${file.path}", e)
                null
            }
        }
    }
}
