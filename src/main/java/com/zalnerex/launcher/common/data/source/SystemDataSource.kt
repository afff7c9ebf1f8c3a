/*
 * Declares the remote calls to the platform's basic services in two styles. Some take a ZCallback
 * for the answer, and others return an RxJava Observable of LResponse. The nullable callbacks may
 * be passed as null, and registerClient takes no callback, so it returns no result.
 */
package com.zalnerex.launcher.common.data.source

import com.zalnerex.launcher.common.http.LResponse
import com.zaze.utils.ZCallback
import io.reactivex.Observable

/**
 * Only a Remote part is declared, nested so that callers name it SystemDataSource.Remote.
 */
interface SystemDataSource {
    /**
     * Requests to the platform's basic services.
     */
    interface Remote {
        /**
         * 登录后请求 (检查配置)
         */
        fun requestAfterLogin(callback: ZCallback<String>?, configVersion: Long)

        /**
         * 获取服务器时间
         */
        fun requestServerTimestamp(): Observable<LResponse>

        /**
         * 注册消息推送客户端
         */
        fun registerClient(clientId: String)

        /**
         * 注册设备
         */
        fun registerDevice(callback: ZCallback<String>?)

        /**
         * 请求问券调查
         */
        fun requestCheckSurvey(callback: ZCallback<String>)

        /**
         * 获取职能
         */
        fun reqScanAbility(): Observable<LResponse>

        /**
         * 上报激活
         */
        fun activeLicense(allocationId: Long, callback: ZCallback<String>?)

        /**
         * 上报演示机
         */
        fun deviceIdentify(authCode: String): Observable<LResponse>

        /**
         * 请求字体配置
         */
        fun reqFontConfig(): Observable<LResponse>

        /**
         * 请求用户须知
         */
        fun reqUserNotice(schoolId: Long): Observable<LResponse>
    }
}
