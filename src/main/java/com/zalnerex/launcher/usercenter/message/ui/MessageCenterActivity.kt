/*
 * Shows the stored messages in a list and keeps it current from three sources. init builds the
 * list and starts one remote request, whose result feeds MessageManager and the list. Each change
 * of the manager's unread count, and each onResume, reloads the list from the local store on an IO
 * thread. showList pushes a list to the adapter and toggles the empty text, and onDestroy clears
 * the disposables.
 */
package com.zalnerex.launcher.usercenter.message.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.data.entity.MessageEntity
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.router.anno.Router
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.usercenter.message.MessageListAdapter
import com.zalnerex.launcher.usercenter.message.MessageLocalDataSource
import com.zalnerex.launcher.usercenter.message.MessageManager
import com.zalnerex.launcher.usercenter.message.MessageUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * 消息中心: the user's messages, newest first, a red point on each unread one; a tap opens the message detail.
 * The list is read again from the platform on open and from the local store when the screen comes back.
 */
@Router(path = "/usercenter/message/center")
class MessageCenterActivity : AbsActivity() {
    private lateinit var adapter: MessageListAdapter
    private val compositeDisposable = CompositeDisposable()

    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.usercenter_activity_message_center)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.title_message_center)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        adapter = MessageListAdapter(this, ArrayList())
        // Opens the detail with homeSkip left false, which is the form that shows the toolbar.
        adapter.listener = { MessageUtil.skipToDetailActivity(it, this) }
        val rvMessage = findViewById<RecyclerView>(R.id.rvMessage)
        rvMessage.layoutManager = LinearLayoutManager(this)
        rvMessage.adapter = adapter
        // The unread count changes after a message is marked read or the list is replaced, so the
        // list reloads to match.
        MessageManager.getMessageRedCount().observe(this, Observer { loadLocal() })
        reqMessageList()
    }

    override fun onResume() {
        super.onResume()
        loadLocal()
    }

    private fun reqMessageList() {
        ModelFactory.getMessageModel().getRemoteMessageList(ModelFactory.getVersionModel().getMessageListVersion())
                .subscribeOn(ThreadPlugins.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<List<MessageEntity>>(compositeDisposable) {
                    override fun onNext(value: List<MessageEntity>) {
                        super.onNext(value)
                        // Updating the manager refreshes its unread count, which also triggers the
                        // observer's local reload.
                        MessageManager.initMessage(value)
                        showList(value)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // This path does not touch the list, which keeps what the last local load
                        // showed.
                        showError("获取消息失败:\n ${e.message}")
                    }
                })
    }

    private fun loadLocal() {
        // The database read runs off the main thread, and the result is posted back to the UI
        // thread for the adapter.
        ThreadPlugins.runInIoThread(Runnable {
            val list = MessageLocalDataSource().messageList
            ThreadPlugins.runInUIThread(Runnable { showList(list) })
        })
    }

    private fun showList(list: List<MessageEntity>) {
        // Results can arrive after the activity has started finishing, and they are dropped then.
        if (isFinishing) {
            return
        }
        adapter.diffRefresh(list)
        findViewById<View>(R.id.tvEmpty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }
}
