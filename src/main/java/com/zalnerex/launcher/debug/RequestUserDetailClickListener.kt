package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.ZCallback

/**
 * "获取个人详情": asks the platform for the user's data after login (check data) and logs it (inferred).
 */
internal class RequestUserDetailClickListener(private val presenter: DebugPresenter) : View.OnClickListener {
    override fun onClick(v: View?) {
        ModelFactory.getSystemModel().requestAfterLogin(LogCallback("获取个人详情"), 0L)
    }
}

/**
 * Logs the answer of a debug request.
 */
internal class LogCallback(private val name: String) : ZCallback<String>() {
    override fun onNext(result: String?) {
        MyLog.i("Debug[Lc] ", "$name : $result")
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        super.onError(errorCode, errorMsg)
        MyLog.w("Debug[Lc] ", "$name 失败 : $errorMsg($errorCode)")
    }
}
