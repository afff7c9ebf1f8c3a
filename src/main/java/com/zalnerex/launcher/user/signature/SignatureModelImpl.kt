/*
 * Wraps the signature remote data source for the signature feature, passing most calls straight
 * through. Only the sign-in status query adds work: it turns the raw HTTP response into a
 * RemoteSignatureStatus, or into an error on the stream.
 */
package com.zalnerex.launcher.user.signature

import com.zalnerex.launcher.common.data.entity.RemoteSignatureStatus
import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.common.model.SignatureModel
import com.zaze.utils.ZCallback
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.constants.error.ErrorCode
import com.zalnerex.launcher.common.http.ResponseException
import com.zaze.utils.JsonUtil

import io.reactivex.Observable

class SignatureModelImpl : SignatureModel {

    /**
     * One data source per model instance. Every method here goes through it, so requests share
     * whatever state the base data source keeps.
     */
    private val remoteDataSource = SignatureRemoteDataSource()

    override fun reqFittingsInfos(callback: ZCallback<String>) {
        remoteDataSource.reqFittingsInfos(callback)
    }

    override fun uploadSignatureForm(json: String, callback: ZCallback<String>) {
        remoteDataSource.uploadSignatureForm(json, callback)
    }

    /**
     * Validates in three steps. A response that is not successful, a body that cannot be parsed,
     * and a status missing either field all become a ResponseException.
     */
    override fun reqSignatureState(): Observable<RemoteSignatureStatus> {
        return remoteDataSource.reqSignatureState()
                .map { response ->
                    if (!response.isSuccessful) {
                        // A throw inside map reaches subscribers as onError rather than crashing
                        // the caller's thread.
                        throw ResponseException(response)
                    }
                    XHLog.d("Http[Lc] " , "远程签收信息：${response.responseBody}")
                    // When parseJson gives null, the let block is skipped and control falls
                    // through to the parser-error throw below.
                    JsonUtil.parseJson(response.responseBody, RemoteSignatureStatus::class.java)?.let {
                        // Both fields are required. A body that parses but lacks either one is
                        // treated like malformed JSON.
                        if (it.deviceStatus == null || it.signInStatus == null){
                            throw ResponseException(response.setError(ErrorCode.ERROR_PARSER_JSON))
                        }
                        return@map it
                    }
                    throw ResponseException(response.setError(ErrorCode.ERROR_PARSER_JSON))
                }
    }

    override fun downloadRarelyWordFile(safePath: String, downloadCallback: DownloadCallback) {
        remoteDataSource.downloadRarelyWordFile(safePath, downloadCallback)
    }

    override fun getRarelyWordsChangeTime(): Observable<Long> {
        return remoteDataSource.getRarelyWordsChangeTime()
    }

}
