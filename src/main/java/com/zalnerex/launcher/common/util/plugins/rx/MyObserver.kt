/*
 * Observer base that registers its subscription through DisposablePlugins when it subscribes. It
 * removes the subscription on completion, on error or on an explicit dispose, using the given
 * container or the shared one if none is given. onNext does nothing, so subclasses override it to
 * use the values.
 */
package com.zalnerex.launcher.common.util.plugins.rx

import com.zalnerex.launcher.component.MyLog

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 特殊处理完成后移除
 *
 */
open class MyObserver<T> @JvmOverloads constructor(private val compositeDisposable: CompositeDisposable? = null)
    : Observer<T> {
    /**
     * Assigned in onSubscribe. Until then it is null, and every remove call below returns without
     * doing anything.
     */
    var disposable: Disposable? = null

    override fun onComplete() {
        DisposablePlugins.remove(disposable, compositeDisposable)
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        DisposablePlugins.add(disposable, compositeDisposable)
    }

    override fun onNext(result: T) {}

    /**
     * Cancels the subscription from inside the observer and removes it from its container.
     */
    fun dispose() {
        DisposablePlugins.remove(disposable, compositeDisposable)
        disposable?.dispose()
    }

    override fun onError(e: Throwable) {
        // The error is logged and the subscription removed, as on completion. A subclass that
        // overrides onError must call super to keep that removal.
        MyLog.w("Error[Lc] ", "MyObserver.onError", e)
        DisposablePlugins.remove(disposable, compositeDisposable)
    }
}
