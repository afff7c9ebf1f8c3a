/*
 * Routes RxJava Disposables either into a CompositeDisposable the caller passes or into one shared
 * container, and can empty the shared one on demand. Both add and remove ignore a null disposable,
 * so callers may pass one before it exists.
 */
package com.zalnerex.launcher.common.util.plugins.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlin.jvm.JvmStatic

/**
 * 管理订阅事件
 *
 */
object DisposablePlugins {
    /**
     * Fallback container used whenever no CompositeDisposable is given. Only clear() empties it,
     * and clearing also disposes everything it holds.
     */
    private val canClearDisposable = CompositeDisposable()

    @JvmStatic
    fun add(d: Disposable?, compositeDisposable: CompositeDisposable? = null) {
        if (d == null) {
            return
        }
        if (compositeDisposable == null) {
            canClearDisposable.add(d)
        } else {
            compositeDisposable.add(d)
        }
    }

    @JvmStatic
    fun remove(d: Disposable?, compositeDisposable: CompositeDisposable? = null) {
        if (d == null) {
            return
        }
        // CompositeDisposable.remove also disposes the item it removes, so this call both
        // unregisters and cancels the subscription.
        if (compositeDisposable == null) {
            canClearDisposable.remove(d)
        } else {
            compositeDisposable.remove(d)
        }
    }

    @JvmStatic
    fun clear() {
        canClearDisposable.clear()
    }
}
