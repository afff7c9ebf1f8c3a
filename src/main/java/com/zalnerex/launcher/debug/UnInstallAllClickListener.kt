/*
 * On a tap, reads the user's platform app list on the I/O scheduler and, inside the map step,
 * uninstalls each listed package one after another; the observer is tied to the presenter's
 * disposables.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.process.compat.BaseProcessorCompat
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver

/**
 * "卸载所有平台应用": uninstalls every app of the user's platform app list.
 */
internal class UnInstallAllClickListener(private val presenter: DebugPresenter) : View.OnClickListener {
    override fun onClick(v: View?) {
        ModelFactory.getAppModel().requestUserAppList(0L)
                .subscribeOn(ThreadPlugins.ioScheduler())
                .map { list ->
                    list.forEach { BaseProcessorCompat.getInstance().unInstallApk(it.packageName) }
                    // Hands the same list on so the stream's type is unchanged; an empty list
                    // uninstalls nothing.
                    list
                }
                .subscribe(MyObserver(presenter.compositeDisposable))
    }
}
