/*
 * Events of one download, keyed by id: start, repeated progress with total and downloaded sizes,
 * then success or failure with the save path.
 */
package com.zalnerex.launcher.common.download

interface DownloadCallback {

    /**
     * start
     */
    fun onStart(id: Int)

    /**
     * progress
     */
    fun onProgress(id : Int, fileTotalSize : Double, fileDownSize: Double, message: String?)

    /**
     * success
     */
    fun onSuccess(id : Int, message: String?, savePath: String)

    /**
     * failed
     */
    fun onFailed(id : Int, code: Int, message: String?, savePath: String)

}
