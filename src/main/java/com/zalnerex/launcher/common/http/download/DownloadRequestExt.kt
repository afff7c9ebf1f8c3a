package com.zalnerex.launcher.common.http.download

import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.common.http.LRequest

/**
 * Function forms of the download values of DownloadExt.kt (the same extMap keys), for callers that
 * write builder.setX(value), getX(request) or request.getX().
 */
fun LRequest.Builder.setSavePath(savePath: String?): LRequest.Builder {
    this.savePath = savePath
    return this
}

fun LRequest.Builder.setMd5(md5: String?): LRequest.Builder {
    this.md5 = md5
    return this
}

fun LRequest.Builder.setDownloadCallback(callback: DownloadCallback?): LRequest.Builder {
    this.downloadCallback = callback
    return this
}

fun getSavePath(request: LRequest): String? = request.savePath

fun getDownloadCallback(request: LRequest): DownloadCallback? = request.downloadCallback

@JvmName("downloadCallbackOf")
fun LRequest.getDownloadCallback(): DownloadCallback? = downloadCallback
