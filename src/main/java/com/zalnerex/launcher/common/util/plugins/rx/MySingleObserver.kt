/*
 * Keeps a Single's subscription registered with DisposablePlugins, under the optional composite,
 * from onSubscribe until onSuccess or onError removes it. Subclasses that override these callbacks
 * must call super to keep the removal.
 */
package com.zalnerex.launcher.common.util.plugins.rx

import com.zalnerex.launcher.component.MyLog
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The [MyObserver] of a Single: the subscription is kept in [compositeDisposable] until it ends; errors are logged.
 */
open class MySingleObserver<T> @JvmOverloads constructor(private val compositeDisposable: CompositeDisposable? = null)
    : SingleObserver<T> {
    /**
     * Null until onSubscribe; public, so owners or subclasses can reach the subscription.
     */
    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        DisposablePlugins.add(disposable, compositeDisposable)
    }

    override fun onSuccess(result: T) {
        DisposablePlugins.remove(disposable, compositeDisposable)
    }

    override fun onError(e: Throwable) {
        // The error is logged only and not rethrown.
        MyLog.w("Error[Lc] ", "MySingleObserver.onError", e)
        DisposablePlugins.remove(disposable, compositeDisposable)
    }
}
