package com.zalnerex.launcher.common.data.source

import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.common.http.LResponse
import com.zaze.utils.ZCallback
import io.reactivex.Observable

interface SignatureDataSource {
    /**
     * The device signing calls to the school server; the rare-word dictionary comes from the file server.
     */
    interface Remote {
        /**
         * 配件信息 (当前机型)
         */
        fun reqFittingsInfos(callback: ZCallback<String>)

        /**
         * 上传签收单
         */
        fun uploadSignatureForm(json: String, callback: ZCallback<String>)

        /**
         * 签收状态 (当前用户和设备)
         */
        fun reqSignatureState(): Observable<LResponse>

        fun downloadRarelyWordFile(safePath: String, downloadCallback: DownloadCallback)

        fun getRarelyWordsChangeTime(): Observable<Long>
    }
}
