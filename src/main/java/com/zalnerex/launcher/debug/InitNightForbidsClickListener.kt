/*
 * On click, builds a JSON body with beginTime and endTime both set to the string "0" and userId
 * set to the session's user id as a string. It posts that body to a fixed nightForbids URL through
 * RequestHelper.requestWithRestful, passing null as the second argument, and the clicked view is
 * unused.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.http.LRequest
import com.zalnerex.launcher.common.http.LRequestBody
import com.zalnerex.launcher.common.http.RequestHelper
import org.json.JSONObject

internal object InitNightForbidsClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        val jsonObj = JSONObject()
        jsonObj.put("beginTime", "0")
        jsonObj.put("endTime", "0")
        jsonObj.put("userId", SessionData.getUserId().toString())
        RequestHelper.requestWithRestful(
                LRequest.Builder().url("http://control.example/api/v1/nightForbids").post(
                        LRequestBody.create(jsonObj)
                ).build(), null)
    }
}
