/*
 * Wraps a DownloadCallback so speed sampling runs alongside it. Start registers a sampler, and
 * each progress event feeds it the downloaded size. Success or failure unregisters it before the
 * wrapped callback is called.
 */
package com.zalnerex.launcher.common.download

class SpeedSamplingDownloadCallback(val packageName : String?,val callback : DownloadCallback?) : DownloadCallback {

    /**
     * Created once, on first use. A null packageName turns sampling off, but events still reach
     * the wrapped callback.
     */
    private val speedSampling : SpeedSampling? by lazy {
        if(packageName != null) SpeedSampling(packageName) else null
    }

    override fun onStart(id: Int) {
        speedSampling?.start()
        callback?.onStart(id)
    }

    override fun onProgress(id: Int, fileTotalSize: Double, fileDownSize: Double, message: String?) {
        speedSampling?.update(fileDownSize)
        callback?.onProgress(id, fileTotalSize, fileDownSize, message)
    }

    override fun onSuccess(id: Int, message: String?, savePath: String) {
        speedSampling?.finish()
        callback?.onSuccess(id, message, savePath)
    }

    override fun onFailed(id: Int, code: Int, message: String?, savePath: String) {
        speedSampling?.finish()
        callback?.onFailed(id, code,message, savePath)
    }
}
