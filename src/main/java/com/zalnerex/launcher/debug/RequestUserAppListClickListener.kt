package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver

/**
 * "请求用户应用列表": syncs the user's app list from the beginning (version 0).
 */
internal class RequestUserAppListClickListener(private val presenter: DebugPresenter) : View.OnClickListener {
    override fun onClick(v: View?) {
        ModelFactory.getAppModel().requestUserAppList(0L).subscribe(MyObserver(presenter.compositeDisposable))
    }
}
