package com.zalnerex.launcher.common.data.source.remote

import com.xh.xhcore.common.util.XHLog
import com.zaze.utils.ZCallback

/**
 * Result of registering the push client [clientId] with the server: only logged, nobody waits for it.
 */
class RegisterClientCallback(private val clientId: String) : ZCallback<String>() {

    override fun onNext(result: String?) {
        XHLog.i("Http[Lc] ", "注册消息推送客户端成功 clientId: $clientId")
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        XHLog.w("Http[Lc] ", "注册消息推送客户端失败 clientId: $clientId, $errorMsg($errorCode)")
    }
}
