/*
 * Keeps one error record per polled interface and asks that interface's strategy whether to block
 * its next request. Callers report each outcome through requestFail or requestSuccess before the
 * next isIntercept check. A token-failure callback from RequestHelper sets a shared flag that
 * blocks every interface at once.
 */
package com.zalnerex.launcher.common.poll

import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.launcher.common.http.RequestHelper

import java.util.EnumMap

/**
 * 轮询接口错误管理
 */
object PollInterfaceManager {

    private val interfaceInfos: EnumMap<InterfaceName, PollInterfaceErrorInfo>
    /**
     * Once false, isIntercept blocks every interface until setTokenValidStatus(true) is called.
     */
    private var tokenValidStatus = true

    private val listener : RequestHelper.ErrorResponseListener = object : RequestHelper.ErrorResponseListener{
        override fun onTokenFailure() {
            tokenValidStatus=false
        }
    }


    init {
        interfaceInfos = EnumMap(InterfaceName::class.java)
        RequestHelper.addErrorResponseLiseter(listener)
    }

    @JvmStatic
    fun setTokenValidStatus(tokenValidStatus:Boolean){
        this.tokenValidStatus = tokenValidStatus
    }

    @JvmStatic
    fun requestFail(interfaceName: InterfaceName) {
        // The first report for an interface creates a zeroed record. Storing it back makes that
        // record the one later calls update.
        val errorInfo = interfaceInfos[interfaceName]
                ?: PollInterfaceErrorInfo()
        interfaceName.pollErrorStrategy.onError(errorInfo)
        interfaceInfos[interfaceName] = errorInfo
    }

    @JvmStatic
    fun requestSuccess(interfaceName: InterfaceName) {
        // A success on an interface that never failed still stores a zeroed record.
        val errorInfo = interfaceInfos[interfaceName]
                ?: PollInterfaceErrorInfo()
        interfaceName.pollErrorStrategy.onSuccess(errorInfo)
        interfaceInfos[interfaceName] = errorInfo
    }

    @JvmStatic
    fun isIntercept(interfaceName: InterfaceName): Boolean {
        if(globalIntercept()) {
            LogUtils.d("token失效，全局拦截")
            return true
        }
        // An interface with no stored record is never blocked, apart from the global token check.
        val errorInfo = interfaceInfos[interfaceName]
        return if (errorInfo != null) {
            val intercept = interfaceName.pollErrorStrategy.onIntercept(errorInfo)
            if(intercept) {
                LogUtils.d("拦截该请求：" + "请求名 = " + interfaceName.name + "," + "接口错误信息 = " + errorInfo.toString())
            }
            intercept
        } else {
            false
        }
    }

    /**
     * 是否全局拦截
     * 这里只拦截token失效的情况
     */
    private fun globalIntercept(): Boolean{
       return !tokenValidStatus
    }

    fun queryInterfaceInfo(interfaceName: InterfaceName): PollInterfaceErrorInfo? {
        return interfaceInfos[interfaceName]
    }

    fun resetErrorInfos() {
        // Clears every record, so no interface is blocked until it fails again. The token flag is
        // left unchanged.
        interfaceInfos.clear()
    }

    /**
     * Each interface has a fixed strategy: resource updates count every error, while the two
     * upload interfaces merge errors that fall within 5 seconds.
     */
    enum class InterfaceName(val pollErrorStrategy: PollErrorStrategy) {
        RESOURCE_UPDATE(DefaultPollErrorStrategy()),
        ERROR_UPLOAD(ConcurrentPollErrorStrategy()),
        BURY_UPLOAD(ConcurrentPollErrorStrategy());
    }

}
