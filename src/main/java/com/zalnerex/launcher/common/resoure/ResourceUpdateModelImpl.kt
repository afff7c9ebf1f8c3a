/*
 * Joins a local store of version and interval values with remote requests, and turns raw HTTP
 * responses into results or errors. Version and interval calls pass straight to the local data
 * source. The two request methods map each remote response and throw ResponseException when the
 * request failed or its body cannot be used, so subscribers get failures through onError.
 * reqConfig also pushes the parsed config to ProviderUtil before it passes the response on.
 */
package com.zalnerex.launcher.common.resoure

import com.zalnerex.launcher.common.constants.error.ErrorCode
import com.zalnerex.launcher.common.data.entity.ResourceUpdateBean
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.common.http.ResponseException
import com.zalnerex.launcher.common.model.ResourceUpdateModel
import com.zalnerex.launcher.common.util.ProviderUtil
import com.zaze.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONObject

class ResourceUpdateModelImpl : ResourceUpdateModel {
    private val localDataSource = ResourceUpdateLocalDataSource()
    private val remoteDataSource = ResourceUpdateRemoteDataSource()

    override fun getVersion(): Long {
        return localDataSource.getVersion()
    }

    override fun saveVersion(version: Long) {
        localDataSource.saveVersion(version)
    }

    override fun getLocalInterval(): Long {
        return localDataSource.getLocalInterval()
    }

    override fun saveLocalInterval(interval: Long) {
        localDataSource.saveLocalInterval(interval)
    }

    override fun reqResourceUpdate(userId: Long, schoolId: Long, version: Long): Observable<ResourceUpdateBean> {
        return remoteDataSource.reqResourceUpdate(userId, schoolId, version)
                .map {
                    // Throwing inside map makes a failed response reach the subscriber as an
                    // error, not as a value.
                    if (!it.isSuccessful) {
                        throw ResponseException(it)
                    }
                    // A body that parses to null also counts as a failure, so downstream only ever
                    // receives a non-null bean.
                    JsonUtil.parseJson(it.getResponseBody(), ResourceUpdateBean::class.java)
                            ?: throw ResponseException(it)
                }
    }

    override fun reqConfig(schoolId: Long): Observable<LResponse> {
        return remoteDataSource.reqConfig(schoolId)
                .map {
                    if (!it.isSuccessful) {
                        throw ResponseException(it)
                    }
                    // A missing body is tagged ERROR_PARSER_JSON before it is thrown.
                    val responseBody = it.getResponseBody()
                            ?: throw ResponseException(it.setError(ErrorCode.ERROR_PARSER_JSON))
                    try {
                        var data = JSONObject(responseBody)
                        // each config item is stored as its JSON string
                        var config = JSONObject()
                        var keys = data.keys()
                        while (keys.hasNext()) {
                            var next = keys.next()
                            // getJSONObject throws if a value is not an object, and that ends in
                            // the catch below.
                            config.put(next, data.getJSONObject(next).toString())
                        }
                        ProviderUtil.updateRemoteConfig(config);
                    } catch (e: Exception) {
                        throw ResponseException(it.setError(ErrorCode.ERROR_PARSER_JSON))
                    }
                    // The original response is emitted unchanged once the config has been stored.
                    it
                }
    }
}
