/*
 * Shows a debug screen that asks its presenter for a list of DebugBean entries and renders them in
 * a RecyclerView, with a timestamped message line above. Loading runs once in initView and again
 * on each pull-to-refresh. The presenter answers through showDebugView and showDebugMsg.
 * Destroying the screen starts DownloadManager.
 */
package com.zalnerex.launcher.debug

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.base.BaseActivity
import com.zalnerex.launcher.common.download.DownloadManager
import com.zalnerex.launcher.common.widget.refresh.PullToRefreshView
import com.zalnerex.launcher.router.anno.Router

/**
 * 调试界面
 */
@Router(path = "app/debug")
class DebugActivity : BaseActivity<DebugContract.View, DebugPresenter>(), DebugContract.View {

    /**
     * Stays null until the first showDebugView call; later lists reuse this adapter instead of
     * building a new one.
     */
    private var adapter: DebugAdapter? = null

    override fun getLayoutResId(): Int = R.layout.activity_debug

    override fun initView() {
        mHeadWidget.setBackListener()
                ?.let {
                    it.setTitleText("DEBUG")
                }
        findViewById<PullToRefreshView>(R.id.debugPullToRefresh)
                .setOnRefreshListener {
                    presenter.initDebug()
                }
        presenter.initDebug()
    }

    override fun initPresenter(): DebugPresenter = DebugPresenter()

    /**
     * 展示 RecyclerViews
     *
     * @param list To list.
     */
    override fun showDebugView(list: List<DebugBean>) {
        // The first call creates the adapter and gives the RecyclerView a vertical
        // LinearLayoutManager; later calls only swap the data in.
        adapter?.also { it.setDataList(list) } ?: kotlin.run {
            adapter = DebugAdapter(this, list)
            adapter?.let {
                val recyclerView = findViewById<RecyclerView>(R.id.debug_recycler_view)
                recyclerView.layoutManager = LinearLayoutManager(this)
                recyclerView.adapter = it
            }
        }
    }

    override fun showDebugMsg(msg: String?) {
        // Prefixes the message with epoch milliseconds, so "ok" shows as <millis>:ok and a null
        // msg prints the text null.
        findViewById<TextView>(R.id.debug_msg_tv).text = "${System.currentTimeMillis()}:$msg"
    }

    /**
     * Download application.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown, so downloads start each time this screen is destroyed.
        DownloadManager.start()
    }
}
