/*
 * Uploads local log files to two backends, and deletes the local file after a successful upload.
 * uploadLogByBytes reads the file as UTF-8 text and posts it as JSON to a per-user, per-device
 * crash-log endpoint. uploadToBigData first uploads the file through UploadHelper, then passes the
 * returned URL to reportToBigData, which posts it to the big-data endpoint. Both paths are gated
 * by the AUTO_UPLOAD_LOG permission and by a PollInterfaceManager interception check. Each outcome
 * is reported back to PollInterfaceManager under ERROR_UPLOAD or BURY_UPLOAD.
 */
package com.zalnerex.launcher.log

import android.text.TextUtils
import com.xh.xhcore.common.util.XHFileUtil
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.cache.UrlCache
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.http.LRequest
import com.zalnerex.launcher.common.http.LRequestBody
import com.zalnerex.launcher.common.http.RequestHelper
import com.zalnerex.launcher.common.http.UploadHelper
import com.zalnerex.launcher.common.poll.PollInterfaceManager
import com.zalnerex.launcher.component.MyLog
import com.xh.xhcore.common.http.XHMicroServer
import com.zaze.utils.FileUtil
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback
import com.zaze.utils.ZStringUtil
import org.json.JSONObject

object LogUpload {

    /**
     * 上传日志内容到kibana
     */
    fun uploadLogByBytes(packageName: String, description: String, filePath: String, type: Int, callback: ZCallback<String>? = null) {
        // 权限控制
        if (!Permission.checkPermission(Permission.AUTO_UPLOAD_LOG)) {
            // Without permission the caller gets onError(-1) followed by onCompleted, and the file
            // is left in place.
            val errorMsg = "拒绝客户端日志上传操作,没有权限!($filePath)"
            MyLog.w("Log[Lc] ", errorMsg)
            callback?.onError(-1, errorMsg)
            callback?.onCompleted()
            return
        }
        // When intercepted, the method returns without calling the caller's callback at all, so
        // the caller receives no onError or onCompleted.
        if(PollInterfaceManager.isIntercept(PollInterfaceManager.InterfaceName.ERROR_UPLOAD)){
            return
        }

        val logStr = XHFileUtil.readFile2String(filePath, "utf-8")
        // An empty file is deleted without sending a request, and the callback is again not
        // invoked.
        if (TextUtils.isEmpty(logStr)) {
            MyLog.w("Log[Lc] ", "日志内容为空, 不上传。$filePath")
            XHFileUtil.deleteFile(filePath)
            return
        }
        MyLog.i("Log[Lc] ", "上传本地日志到kibana")
        val params = JSONObject()
        // An exception from put is only printed, so the request is still sent with whichever
        // fields were set before it.
        try {
            params.put("logContent", logStr)
            params.put("description", description)
            params.put("packageName", packageName)
            params.put("type", type)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val deviceId2 = XhApplication.getInstance().deviceId_2
        // An empty deviceId_2 is replaced by the literal "unknown", so the path always has a
        // device segment.
        val deviceId = (if (TextUtils.isEmpty(deviceId2)) "unknown" else deviceId2).toString()
        // For example, a userId of 7 and an empty device id give
        // <httpUrl>/api/v1/users/7/devices/unknown/logs/crash.
        val url = ZStringUtil.format("%s/api/v1/users/%s/devices/%s/logs/crash", UrlCache.httpUrl, SessionData.getUserId(), deviceId)
        val request = LRequest.Builder().url(url)
        val body = LRequestBody.create(params)
        RequestHelper.requestWithRestful(request.post(body).saveError(false).build(),
                object : ZCallback<String>() {
                    override fun onError(errorCode: Int, errorMsg: String?) {
                        MyLog.w("Log[Lc] ", "上传日志到kibana失败($filePath)($errorMsg)")
                        PollInterfaceManager.requestFail(PollInterfaceManager.InterfaceName.ERROR_UPLOAD)
                        callback?.onError(errorCode, errorMsg)
                    }

                    // Success handling happens in preNext: the success is recorded and the file is
                    // deleted before onNext runs. The caller's preNext result is passed on, or
                    // null when there is no callback.
                    override fun preNext(result: String?): String? {
                        MyLog.i("Log[Lc] ", "上传日志到kibana成功,删除日志($filePath)")
                        PollInterfaceManager.requestSuccess(PollInterfaceManager.InterfaceName.ERROR_UPLOAD)
                        XHFileUtil.deleteFile(filePath)
                        return callback?.preNext(result)
                    }

                    override fun onNext(result: String?) {
                        callback?.onNext(result)
                    }

                    override fun onCompleted() {
                        callback?.onCompleted()
                    }
                })
    }


    /**
     * 上传日志文件获取url, 再上报至大数据
     */
    fun uploadToBigData(filePath: String, logType: Int, callback: ZCallback<String>?) {
        if (!Permission.checkPermission(Permission.AUTO_UPLOAD_LOG)) {
            val errorMsg = "拒绝客户端日志上传操作,没有权限!($filePath)"
            MyLog.w("Log[Lc] ", errorMsg)
            callback?.onError(-1, errorMsg)
            callback?.onCompleted()
            return
        }
        // As in uploadLogByBytes, an intercepted call returns without notifying the callback.
        if(PollInterfaceManager.isIntercept(PollInterfaceManager.InterfaceName.BURY_UPLOAD)){
            return
        }

        UploadHelper.uploadBury(filePath, object:ZCallback<String>(){
            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                PollInterfaceManager.requestFail(PollInterfaceManager.InterfaceName.BURY_UPLOAD)
                callback?.onError(errorCode, errorMsg)
            }

            // The upload's result is treated as the uploaded file's URL and forwarded unchanged to
            // reportToBigData.
            override fun onNext(result: String?) {
                if(result != null){
                    reportToBigData(filePath, logType, result, callback)
                } else{
                    PollInterfaceManager.requestFail(PollInterfaceManager.InterfaceName.BURY_UPLOAD)
                    callback?.onError(-1, "未返回可用的URL")
                }
            }

            override fun onCompleted() {
                callback?.onCompleted()
            }
        })
    }

    /**
     * 上传日志至大数据
     */
    private fun reportToBigData(filePath: String, logType:Int, url:String, callback: ZCallback<String>?){
        val params= mutableMapOf<String, String>()
        // logType is sent as the flag query parameter, for example 3 becomes "3".
        params["flag"] = logType.toString()
        val request = LRequest.Builder().url("${UrlCache.getBigDataUrl()}/api/v1/xueqing/upload/homework/", params)
        // The body is a JSON array holding the single uploaded URL.
        val body = LRequestBody.create(JsonUtil.toJsonArray(arrayOf(url)))
        RequestHelper.requestWithRestful(request.post(body).saveError(false).build(),
                object : ZCallback<String>() {
                    override fun onError(errorCode: Int, errorMsg: String?) {
                        super.onError(errorCode, errorMsg)
                        MyLog.w("Log[Lc] ", "上传本地日志到大数据失败！")
                        PollInterfaceManager.requestFail(PollInterfaceManager.InterfaceName.BURY_UPLOAD)
                        callback?.onError(errorCode, errorMsg)
                        //接口异常,切换服务器
                        XHMicroServer.getInstance().getNextIp("SB103019")
                    }

                    override fun onNext(result: String?) {
                        // The local file is deleted only here, after the big-data report succeeds.
                        // A failure at either step keeps it for another attempt.
                        FileUtil.deleteFile(filePath)
                        MyLog.i("Log[Lc] ", "上传本地日志到大数据成功！")
                        PollInterfaceManager.requestSuccess(PollInterfaceManager.InterfaceName.BURY_UPLOAD)
                        callback?.onNext(result)
                    }

                    override fun onCompleted() {
                        callback?.onCompleted()
                    }
                })
    }
}
