/*
 * Sets up each MVP screen in onCreate. It builds the title bar and inflates the subclass layout,
 * then either stacks the layout under the bar or uses it alone. It then creates the presenter,
 * attaches the activity as its view, and only after that calls initView. onDestroy detaches the
 * presenter, which clears its subscriptions before the activity is torn down.
 */
package com.zalnerex.launcher.common.base

import android.content.Context
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.LinearLayout
import com.zalnerex.launcher.common.widget.CustomToast
import com.zalnerex.launcher.common.widget.HeadWidget

/**
 * Base of the MVP screens: the layout [getLayoutResId] under a title bar ([mHeadWidget], unless [isNeedHeadView]
 * says no), the presenter from [initPresenter] attached to this view, then [initView].
 */
abstract class BaseActivity<V, P : BasePresenter<V>> : AppCompatActivity(), IBaseView {
    lateinit var presenter: P
    lateinit var mHeadWidget: HeadWidget

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    abstract fun initPresenter(): P

    protected open fun isNeedHeadView(): Boolean = true

    fun findView(@IdRes id: Int): View = findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created even when isNeedHeadView is false, so mHeadWidget is always initialized for
        // subclasses.
        mHeadWidget = HeadWidget(this)
        val content = layoutInflater.inflate(getLayoutResId(), null)
        if (isNeedHeadView()) {
            val root = LinearLayout(this)
            root.orientation = LinearLayout.VERTICAL
            root.addView(mHeadWidget)
            // Width MATCH_PARENT with height 0 and weight 1, so the content takes all the height
            // the title bar leaves.
            root.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            setContentView(root)
        } else {
            setContentView(content)
        }
        presenter = initPresenter()
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
        initView()
    }

    override fun getContextCompat(): Context? = this

    override fun showError(message: String?) {
        if (!message.isNullOrEmpty()) {
            CustomToast.showErrorToast(message)
        }
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
