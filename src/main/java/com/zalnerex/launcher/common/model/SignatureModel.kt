/*
 * Routed model for electronic signatures. It returns the signature state and the rarely-word
 * change time as Observables. It uses callbacks to fetch fittings info, to upload a signature form
 * as a JSON string, and to download the rarely-word file to safePath.
 */
package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.common.data.entity.RemoteSignatureStatus
import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.router.anno.Model
import com.zaze.utils.ZCallback
import io.reactivex.Observable

/**
 * Des: 电子签名
 */
@Model(path = "/user/signature/SignatureModelImpl")
interface SignatureModel {

    fun reqSignatureState(): Observable<RemoteSignatureStatus>

    fun reqFittingsInfos(callback: ZCallback<String>)

    fun downloadRarelyWordFile(safePath: String, downloadCallback: DownloadCallback)

    fun getRarelyWordsChangeTime(): Observable<Long>

    fun uploadSignatureForm(json: String, callback: ZCallback<String>)
}
