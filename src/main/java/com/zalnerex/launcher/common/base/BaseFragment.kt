/*
 * Builds each MVP fragment's view in onCreateView. It inflates the layout into mRootView, creates
 * a fresh presenter and attaches the fragment as its view. It then returns the layout alone or
 * wrapped under a title bar whose back listener is set. initView runs afterwards in onViewCreated,
 * so it sees an attached presenter, and onDestroyView detaches it because the fragment can outlive
 * its view.
 */
package com.zalnerex.launcher.common.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zalnerex.launcher.common.widget.CustomToast
import com.zalnerex.launcher.common.widget.HeadWidget

/**
 * Base of the MVP fragments: [mRootView] inflated from [layoutId] (under a title bar when [isNeedHeadView]), the
 * presenter from [initPresenter] attached to this view, then [initView].
 */
abstract class BaseFragment<V, P : BasePresenter<V>> : Fragment(), IBaseView {
    lateinit var presenter: P
    lateinit var mRootView: View

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initPresenter(): P

    protected open fun isNeedHeadView(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(layoutId(), container, false)
        presenter = initPresenter()
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
        if (!isNeedHeadView()) {
            return mRootView
        }
        // When wrapped, mRootView is the inner layout, while the fragment's view is this
        // LinearLayout.
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(HeadWidget(requireActivity()).setBackListener())
        root.addView(mRootView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun getContextCompat(): Context? = activity

    override fun showError(message: String?) {
        if (!message.isNullOrEmpty()) {
            CustomToast.showErrorToast(message)
        }
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }
}
