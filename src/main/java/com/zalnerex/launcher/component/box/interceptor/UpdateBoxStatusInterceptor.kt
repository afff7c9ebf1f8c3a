/*
 * Persists and shares the result of a box check. After the inner chain returns, it writes the
 * status back to the FileService, records availability for the current SSID and recalculates
 * BoxManager's delay for that SSID. When the box is available, it also publishes its address and
 * broadcasts a refresh.
 */
package com.zalnerex.launcher.component.box.interceptor

import android.content.Intent

import com.xh.xhcore.common.base.XhBaseApplication
import com.zalnerex.launcher.common.interceptor.Interceptor
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.box.BoxConnectStatus
import com.zalnerex.launcher.component.box.BoxManager
import com.zalnerex.service.ServiceStatus
import com.zalnerex.service.file.FileService
import com.zalnerex.service.file.dispatch.DispatchFileAddressLoader
import com.zalnerex.service.utils.ServiceUtil

/**
 * 更新盒子状态信息
 */
class UpdateBoxStatusInterceptor : Interceptor<FileService, ServiceStatus> {
    override fun intercept(chain: Interceptor.Chain<FileService, ServiceStatus>): ServiceStatus {

        val service = chain.input()
        // The inner chain must finish first, because every later step depends on its status.
        val status = chain.process(service)

        // 保存盒子可用状态
        service.updateServiceStatus(status)
        // The SSID is read after the check, so the status is filed under whatever network is
        // current at that point.
        val ssid = ServiceUtil.getSSID()
        BoxConnectStatus(ssid).updateStatus(status.isEnable)

        BoxManager.calculateDelay(ssid)

        if (status.isEnable) {
            MyLog.i("Box[Lc] ", "盒子可用，更新并共享检测后的URL和状态")
            // 保存盒子地址到分发列表，并广播刷新
            DispatchFileAddressLoader().updateServiceAddresses(0, status.serverType, arrayListOf(status.serviceAddress))
            XhBaseApplication.mContext.sendBroadcast(Intent("com.zalnerex.service.box.refresh"))
        }

        return status
    }
}
