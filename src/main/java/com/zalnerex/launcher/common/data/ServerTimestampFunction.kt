/*
 * An RxJava Function that returns each response unchanged. For a successful, non-empty body, it
 * also passes the top-level "dateTime" string to SettingsHelper.updateSystemTime.
 */
package com.zalnerex.launcher.common.data

import android.text.TextUtils

import com.google.gson.JsonParser
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.common.util.SettingsHelper

import io.reactivex.functions.Function

internal object ServerTimestampFunction : Function<LResponse, LResponse> {

    override fun apply(lResponse: LResponse): LResponse {
        if (lResponse.isSuccessful && !TextUtils.isEmpty(lResponse.responseBody)) {
            // A body that is not a JSON object, or lacks dateTime, throws here. The exception is
            // printed and the response still passes through.
            try {
                val jsonElement = JsonParser().parse(lResponse.responseBody)
                val jsonObject = jsonElement.asJsonObject
                SettingsHelper.updateSystemTime(jsonObject.get("dateTime").asString)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return lResponse
    }
}
