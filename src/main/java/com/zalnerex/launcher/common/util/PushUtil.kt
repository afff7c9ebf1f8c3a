/*
 * Manages the push connection. Setup configures it from the session and the URL cache, and the
 * other methods send messages or close the socket. Setup and sending are both gated by the push
 * permission.
 */
package com.zalnerex.launcher.common.util

import com.android.volley.VolleyError
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.cache.UrlCache
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.http.RequestHelper
import com.zalnerex.launcher.push.LauncherPushService
import com.zalnerex.message.sdk.PushConfig
import com.zalnerex.message.sdk.PushManager

object PushUtil {

    /**
     * 异常监听
     */
    val listener: RequestHelper.ErrorResponseListener = object : RequestHelper.ErrorResponseListener {
        override fun onErrorResponseListener(error: VolleyError?) {
            ErrorUtil.analyseException(XhApplication.getInstance(), error, false)
        }
    }

    /**
     * Runs once, when the object is first used, so the error listener is registered with
     * RequestHelper before the first push call goes through this object.
     */
    init {
        RequestHelper.addErrorResponseLiseter(listener)
    }

    fun initialize(force: Boolean) {
        // 推送权限
        if (!Permission.checkPermission(Permission.PUSH_SDK)) {
            return
        }
        // An existing live connection is kept unless force is set. The user and school ids are
        // read at this moment, so a session change needs force to take effect.
        if (force || !PushManager.isAlive()) {
            PushManager.setConfig(PushConfig.Build()
                    .url(UrlCache.getPushUrl())
                    .appId(XhApplication.getInstance().matePushAppId)
                    .appSecret(XhApplication.getInstance().matePushAppSecret)
                    .userId(SessionData.getUserId())
                    .schoolId(SessionData.getSchoolId())
                    .receiverService(LauncherPushService::class.java)
                    .build())
            PushManager.initialize(XhApplication.getInstance())
        }
    }

    fun sendMessageRequest(message: String) {
        if (!Permission.checkPermission(Permission.PUSH_SDK)) {
            return
        }
        PushManager.pushMessage(XhApplication.getInstance(), message)
    }

    fun release() {
        // Unlike setup and sending, this is not gated by the permission check.
        PushManager.closeSocket()
    }
}
