/*
 * Adds typed save-path, MD5 and callback properties to requests and their builders by storing them
 * in extMap under fixed string keys.
 */
package com.zalnerex.launcher.common.http.download

import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.common.http.LRequest

/**
 * Builder and request use the same key. A value of another type stored under that key makes the
 * cast throw.
 */
var LRequest.Builder.savePath: String?
    get() = extMap["savePath"] as String?
    set(value) {
        extMap["savePath"] = value
    }

val LRequest.savePath: String?
    get() = extMap["savePath"] as String?

var LRequest.Builder.md5: String?
    get() = extMap["md5"] as String?
    set(value) {
        extMap["md5"] = value
    }

val LRequest.md5: String?
    get() = extMap["md5"] as String?

var LRequest.Builder.downloadCallback: DownloadCallback?
    get() = extMap["downloadCallback"] as DownloadCallback?
    set(value) {
        extMap["downloadCallback"] = value
    }

/**
 * This is null when no callback was set, so callers must use safe calls.
 */
val LRequest.downloadCallback: DownloadCallback?
    get() = extMap["downloadCallback"] as DownloadCallback?
