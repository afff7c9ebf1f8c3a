/*
 * Runs one assist request through AssistManager, setting status 3 at the start, then on error
 * setting the error text and status 5, and on success only signalling finish.
 */
package com.zalnerex.launcher.assist

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.util.ext.set
import com.zaze.utils.ZCallback

class RemoteViewModel(application: Application) : AbsAndroidViewModel(application) {

    val reqStatus: MutableLiveData<Int> = MutableLiveData()

    fun reqAssist() {
        // Set before the request starts so the screen disables the button while it runs.
        reqStatus.set(3)
        AssistManager.requestAssist(object : ZCallback<String>() {
            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                errorMessage.set("获取协助失败:\n$errorMsg($errorCode)")
                reqStatus.set(5)
            }

            override fun onCompleted() {

            }

            override fun onNext(result: String?) {
                // Success only closes the screen and leaves reqStatus at 3.
                finish.set()
            }
        })
    }
}
