/*
 * Records a tracking event for every box check, whatever its outcome. It lets the rest of the
 * chain produce the status first, then stores Wi‑Fi identifiers, school and user IDs, location and
 * a 1/0 availability flag through BuryUtil. The status passes back unchanged.
 */
package com.zalnerex.launcher.component.box.interceptor

import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.interceptor.Interceptor
import com.zalnerex.launcher.common.util.BuryUtil
import com.zalnerex.launcher.common.util.NetworkUtil
import com.zalnerex.launcher.component.location.LocationHelper
import com.zalnerex.service.ServiceStatus
import com.zalnerex.service.file.FileService

import org.json.JSONObject

/**
 * 盒子状态上传埋点
 */
class BoxBuryInterceptor : Interceptor<FileService, ServiceStatus> {
    override fun intercept(chain: Interceptor.Chain<FileService, ServiceStatus>): ServiceStatus {

        val service = chain.input()
        // The chain runs before anything is recorded, so the reported flag reflects the final
        // status from the inner interceptors.
        val status = chain.process(service)

        // 上报
        val connectionInfo = NetworkUtil.getConnectionInfo(BaseApplication.getInstance())
        // With no connection info, nothing is recorded, but the status is still returned.
        if (null != connectionInfo) {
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
            // A missing location is written as the integer 0, so X becomes "0", while a real
            // longitude such as 116.4 becomes "116.4".
            jsonObject.put("X", (location?.longitude ?: 0).toString())
            // 纬度：
            jsonObject.put("Y", (location?.latitude ?: 0).toString())
            // 连接状态：
            jsonObject.put("status", if (status.isEnable) 1 else 0)
            // This is saved on every intercept, unlike the upload in UploadBoxStatusInterceptor,
            // which is throttled to once a day.
            BuryUtil.saveBury("10244", jsonObject.toString())
        }

        return status
    }
}
