package com.zalnerex.launcher.common.widget

import com.zalnerex.launcher.common.util.plugins.rx.MyObserver

/**
 * Tells the user when an uninstall could not be done.
 */
class DeleteObserver : MyObserver<Boolean>() {
    override fun onNext(result: Boolean) {
        super.onNext(result)
        if (!result) {
            CustomToast.showErrorToast("应用卸载失败")
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        CustomToast.showErrorToast("应用卸载失败: ${e.message}")
    }
}
