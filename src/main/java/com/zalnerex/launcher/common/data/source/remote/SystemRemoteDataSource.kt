/*
 * Sends the launcher's platform requests: the post-login check, server time, push-client and
 * device registration, the survey check, scan ability, license activation, demo-device
 * identification, font config and the user notice. Each method fills either a string map of query
 * parameters or a JSONObject body from SessionData, the application instance and Build, then hands
 * it to a base-class helper. Callback-style methods return nothing and deliver the reply through a
 * ZCallback, and the others return an Observable of LResponse. registerClient builds its own
 * RegisterClientCallback from the clientId.
 */
package com.zalnerex.launcher.common.data.source.remote

import android.os.Build

import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.data.BaseRemoteDataSource
import com.zalnerex.launcher.common.data.source.SystemDataSource
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.common.util.NetworkUtil
import com.zaze.utils.DeviceUtil
import com.zaze.utils.ZCallback
import com.zaze.utils.ZCommand
import com.zaze.utils.ZStringUtil

import io.reactivex.Observable

import java.util.HashMap

import org.json.JSONObject

/**
 * Description: 基础服务接口的请求
 */
class SystemRemoteDataSource : BaseRemoteDataSource(), SystemDataSource.Remote {
    /**
     * 登录后请求
     */
    override fun requestAfterLogin(callback: ZCallback<String>?, configVersion: Long) {
        // All values are strings. If any read inside the try throws, the stack trace is printed
        // and the request still goes out with only the entries set before the failure.
        val paramMap = HashMap<String, String>()
        try {
            paramMap["userId"] = SessionData.getUserId().toString()
            paramMap["userType"] = SessionData.getUserType().toString()
            paramMap["schoolId"] = SessionData.getSchoolId().toString()
            paramMap["deviceType"] = Build.MODEL
            paramMap["deviceId"] = XhApplication.getInstance().deviceId_2
            paramMap["configVersion"] = configVersion.toString()
            // appVersion, sdkNeedStatus and sdkTypes are fixed values sent on every call, while
            // configVersion is passed through from the caller.
            paramMap["appVersion"] = "0"
            paramMap["sdkNeedStatus"] = "true"
            paramMap["sdkTypes"] = "0"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The user id appears in the path as well as in the parameters.
        requestGetFul("/api/v1/platform/users/${SessionData.getUserId()}/check", paramMap, callback)
    }

    /**
     * 获取服务器时间
     */
    override fun requestServerTimestamp(): Observable<LResponse> {
        // Passes null for the parameter map because this request takes no parameters.
        return requestGetFulSync("/api/v1/platform/dateTime", null)
    }

    /**
     * 注册消息推送客户端
     */
    override fun registerClient(clientId: String) {
        XHLog.i("Http[Lc] ", "%s: %s", "注册消息推送客户端 clientId", clientId)
        val requestBody = JSONObject()
        try {
            requestBody.put("appId", XhApplication.getInstance().matePushAppId)
            requestBody.put("clientId", clientId)
            requestBody.put("deviceId", XhApplication.getInstance().deviceId_2)
            requestBody.put("providerId", "TT")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The body is sent as a JSON string. The reply goes to a RegisterClientCallback that holds
        // the clientId, since no caller callback is taken.
        requestPostFul("/api/v1/users/${SessionData.getUserId()}/clients/", requestBody.toString(), RegisterClientCallback(clientId))
    }

    /**
     * 注册设备
     */
    override fun registerDevice(callback: ZCallback<String>?) {
        XHLog.i("Http[Lc] ", "注册设备")
        val requestBody = JSONObject()
        try {
            requestBody.put("deviceId", XhApplication.getInstance().deviceId_2)
            requestBody.put("model", Build.MODEL)
            requestBody.put("os", Build.VERSION.RELEASE)
            //此处获取的是 网卡mac
            requestBody.put("mac", NetworkUtil.getWLANMacAddress())
            requestBody.put("imei", ZStringUtil.parseString(DeviceUtil.getDeviceId(XhApplication.getInstance())))
            requestBody.put("root", ZCommand.isRoot())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        requestPostFul("/api/v1/users/${SessionData.getUserId()}/devices", requestBody.toString(), callback)
    }

    /**
     * 请求问券调查
     */
    override fun requestCheckSurvey(callback: ZCallback<String>) {
        XHLog.i("Http[Lc] ", "问券调查")
        val paramMap = HashMap<String, String>()
        paramMap["userId"] = SessionData.getUserId().toString()
        paramMap["schoolId"] = SessionData.getSchoolId().toString()
        paramMap["userType"] = SessionData.getUserType().toString()
        val token = SessionData.getAccessToken()
        // accessToken is added only when SessionData holds one, so a null token simply leaves the
        // key out.
        if (token != null) paramMap["accessToken"] = token
        requestGetFul("/api/v1/admin/platform/checkSurvey", paramMap, callback)
    }

    /**
     * 获取职能
     */
    override fun reqScanAbility(): Observable<LResponse> {
        XHLog.i("Http[Lc] ", "请求职能 - 扫码")
        // The device id is part of the path, so no query map is passed.
        return requestGetFulSync("/api/v1/platform/${XhApplication.getInstance().deviceId_2}/scan/ability", null)
    }

    override fun activeLicense(allocationId: Long, callback: ZCallback<String>?) {
        XHLog.i("Http[Lc] ", "上报激活")
        val paramMap = HashMap<String, String>()
        paramMap["allocationId"] = allocationId.toString()
        // allocationId is the only parameter and goes as a string in the map given to
        // requestPatchFul.
        requestPatchFul("/api/v1/pri/devices/license/activate", paramMap, null, callback)
    }

    override fun deviceIdentify(authCode: String): Observable<LResponse> {
        XHLog.i("Http[Lc] ", "上报演示机")
        val requestBody = JSONObject()
        try {
            requestBody.put("authCode", authCode)
            // devNumber is read from BaseApplication while the imei lookup uses XhApplication. The
            // body is posted as a JSONObject through postSync rather than as a string.
            requestBody.put("devNumber", BaseApplication.getInstance().deviceId_2)
            requestBody.put("devType", Build.MODEL)
            requestBody.put("mac", NetworkUtil.getWLANMacAddress())
            requestBody.put("imei", ZStringUtil.parseString(DeviceUtil.getDeviceId(XhApplication.getInstance())))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return postSync("/api/v1/admin/platform/user/identifyDemo", requestBody)
    }

    override fun reqFontConfig(): Observable<LResponse> {
        XHLog.i("Http[Lc] ", "请求字体配置")
        return requestGetFulSync("/api/v1/pub/platform/fonts/app", null)
    }

    override fun reqUserNotice(schoolId: Long): Observable<LResponse> {
        LogUtils.i("Http[Lc] ", "请求用户须知")
        val paramMap = HashMap<String, String>()
        paramMap["schoolId"] = schoolId.toString()
        // The school id comes from the caller instead of SessionData.
        return requestGetFulSync("/api/v1/pub/platform/user/note/", paramMap)
    }
}
