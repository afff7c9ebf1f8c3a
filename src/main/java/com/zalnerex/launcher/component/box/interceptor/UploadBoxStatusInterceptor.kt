/*
 * Uploads box information to the full-link server at most once per day. After the inner chain
 * returns, a series of guards skips the upload when the box is disabled, the session is offline,
 * there is no connection, or the stored next-upload time is still in the future. The request is
 * asynchronous, and only a successful response moves the next-upload time forward.
 */
package com.zalnerex.launcher.component.box.interceptor

import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.cache.UrlCache
import com.zalnerex.launcher.common.http.LRequest
import com.zalnerex.launcher.common.http.LRequestBody
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.common.http.RequestHelper
import com.zalnerex.launcher.common.interceptor.Interceptor
import com.zalnerex.launcher.common.util.LauncherSPUtil
import com.zalnerex.launcher.common.util.NetworkUtil
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.location.LocationHelper
import com.zalnerex.service.ServiceStatus
import com.zalnerex.service.file.FileService
import com.zaze.utils.date.DateUtil

import org.json.JSONObject

/**
 * 盒子信息上传
 */
class UploadBoxStatusInterceptor : Interceptor<FileService, ServiceStatus> {
    companion object {
        /**
         * This key holds an epoch-millisecond timestamp. An absent value reads as 0, so the first
         * check after install always passes the time guard.
         */
        private const val nextUploadTimeKey = "box_status_next_upload_time"
    }

    override fun intercept(chain: Interceptor.Chain<FileService, ServiceStatus>): ServiceStatus {

        val service = chain.input()
        val status = chain.process(service)

        // 上报
        val connectionInfo = NetworkUtil.getConnectionInfo(BaseApplication.getInstance())
        // The branches are tested in order, and the first match only logs. An upload therefore
        // needs every earlier condition to be false.
        when {
            !status.isEnable -> {
                MyLog.i("Box[Lc] ", "盒子不可用，不上传盒子信息!!!")
            }

            !SessionData.isOnline() -> {
                MyLog.i("Box[Lc] ", "当前离线，不上传盒子信息!!!")
            }

            // Once this branch fails, connectionInfo is smart-cast to non-null inside the else
            // branch.
            null == connectionInfo -> {
                MyLog.i("Box[Lc] ", "没有可用网络，不上传盒子信息!!!")
            }
            // 未到下次上传时间
            (LauncherSPUtil.get(nextUploadTimeKey, 0L) as Number).toLong() > System.currentTimeMillis() -> {
                MyLog.i("Box[Lc] ", "未到上传时间, 暂不上传盒子信息！")
            }
            else -> {
                MyLog.i("Box[Lc] ", "上报盒子信息！")
                val jsonObject = JSONObject()
                // SSID
                jsonObject.put("SSID", connectionInfo.ssid)
                // BSSID
                jsonObject.put("BSSID", connectionInfo.bssid)
                // 学校ID
                jsonObject.put("schoolId", SessionData.getSchoolId().toString())
                // 学生ID
                jsonObject.put("userId", SessionData.getUserId().toString())
                // 经度：
                val location = LocationHelper.getCurrentLocation()
                // As with the bury event, a missing location sends "0" for both X and Y.
                jsonObject.put("X", (location?.longitude ?: 0).toString())
                // 纬度：
                jsonObject.put("Y", (location?.latitude ?: 0).toString())

                val url = UrlCache.fullLinkUrl + "/full_link/api/record_box"
                val builder = LRequest.Builder()
                        .url(url)
                val requestBody = LRequestBody.create(jsonObject)
                // The call is not awaited, so intercept returns before the server replies. A
                // failed request leaves the key untouched, so the next check tries again.
                RequestHelper.requestWithRestfulByRx(builder.post(requestBody).build())
                        .subscribe(object : MyObserver<LResponse>() {
                            override fun onNext(result: LResponse) {
                                super.onNext(result)
                                // 返回成功, 次日起再次上传
                                LauncherSPUtil.put(nextUploadTimeKey, DateUtil.getDayStart(System.currentTimeMillis() + 1000 * 60 * 60 * 24))
                                MyLog.i("Box[Lc] ", "上报盒子信息成功！")
                            }
                        })
            }
        }
        // The status is returned unchanged, whether an upload was started or not.
        return status
    }
}
