package com.zalnerex.launcher.common.base

import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the MVP presenters: [mView] is the attached view, null once the view is gone.
 */
abstract class BasePresenter<V> {
    @JvmField
    protected var mView: V? = null

    /**
     * Subscriptions that end with the view.
     */
    val compositeDisposable = CompositeDisposable()

    fun attachView(view: V) {
        mView = view
    }

    fun detachView() {
        compositeDisposable.clear()
        mView = null
    }
}
