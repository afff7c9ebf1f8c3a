/*
 * Gates the box check on the current network: with no network, or with WLAN unavailable, it builds
 * a disabled ServiceStatus for the service's type itself; otherwise it hands off to the rest of
 * the chain. Both the start and the resulting status are logged.
 */
package com.zalnerex.launcher.component.box.interceptor

import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.interceptor.Interceptor
import com.zalnerex.service.ServiceStatus
import com.zalnerex.service.file.FileService

class BeforeCheckBoxInterceptor : Interceptor<FileService, ServiceStatus> {
    override fun intercept(chain: Interceptor.Chain<FileService, ServiceStatus>): ServiceStatus {

        val service = chain.input()
        val network = SessionData.getRealtimeNetwork()

        val status: ServiceStatus
        LogUtils.i("Box[Lc] ", "---------- 开始检测盒子服务...")
        // The null check comes first, so WLAN availability is only read on an existing network.
        // Either failing branch skips every interceptor further down the chain for this call, and
        // callers still receive a status carrying a message.
        if (network.isNull) {
            status = ServiceStatus(service.serviceType).setEnable(false).setMessage("网络未连接!!!")
        } else if (!network.isWlanAvailable) {
            status = ServiceStatus(service.serviceType).setEnable(false).setMessage("当前网络不可用!!!")
        } else {
            status = chain.process(service)
        }
        LogUtils.i("Box[Lc] ", "---------- 检测盒子服务完成, 当前盒子状态: ${status.isEnable} >> ${status.message}")
        return status
    }
}
