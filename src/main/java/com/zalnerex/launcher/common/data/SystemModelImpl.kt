/*
 * Adapts the system remote data source to SystemModel. Most calls pass straight through, while the
 * font and notice calls turn an LResponse into parsed data. A response that is not successful
 * becomes a ResponseException, which the Observable delivers as an error instead of a value.
 */
package com.zalnerex.launcher.common.data

import com.google.gson.reflect.TypeToken
import com.zalnerex.launcher.common.data.entity.EntryImpl
import com.zalnerex.launcher.common.data.source.remote.SystemRemoteDataSource
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.common.http.ResponseException
import com.zalnerex.launcher.common.model.SystemModel
import com.zalnerex.provider.core.font.FontEntity
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback
import io.reactivex.Observable
import org.json.JSONObject

internal class SystemModelImpl : SystemModel {
    private val remoteDataSource = SystemRemoteDataSource()

    override fun requestAfterLogin(callback: ZCallback<String>?, configVersion: Long) {
        remoteDataSource.requestAfterLogin(callback, configVersion)
    }

    override fun requestServerTimestamp(): Observable<LResponse> {
        return remoteDataSource.requestServerTimestamp()
    }

    override fun registerClient(clientId: String) {
        remoteDataSource.registerClient(clientId)
    }

    override fun requestCheckSurvey(callback: ZCallback<String>) {
        remoteDataSource.requestCheckSurvey(callback)
    }

    override fun activeLicense(allocationId: Long, callback: ZCallback<String>?) {
        remoteDataSource.activeLicense(allocationId, callback)
    }

    override fun reqFontConfig(): Observable<List<FontEntity>> {
        return remoteDataSource.reqFontConfig().map {
            // Checked before parsing, so an error body is never read as fonts.
            if (!it.isSuccessful) {
                throw ResponseException(it)
            }
            // A null parse result gives an empty list rather than null.
            JsonUtil.parseJsonToList<FontEntity>(it.responseBody, object : TypeToken<List<FontEntity>>() {}.type)
                    ?: emptyList()
        }
    }

    /**
     * The answer is {"version", "content"} (inferred); a missing notice gives version 0 and an empty text.
     */
    override fun reqUserNotice(schoolId: Long): Observable<Map.Entry<Long, String>> {
        return remoteDataSource.reqUserNotice(schoolId).map {
            if (!it.isSuccessful) {
                throw ResponseException(it)
            }
            // A null body is read as an empty object, so it gives the default notice rather than
            // an error; a body that is not JSON makes JSONObject throw, which also ends as an
            // error.
            val json = JSONObject(it.responseBody ?: "{}")
            EntryImpl(json.optLong("version"), json.optString("content"))
        }
    }
}
