package com.zalnerex.launcher.usercenter.message

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.zalnerex.launcher.common.data.entity.MessageEntity
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.component.MyLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The user's messages while the launcher runs: the unread count (the red dot of the top bar) and the message to
 * pop up on home. A message pops up once per run, while home is in front, when it is unread and in effect (between
 * its notice start and stop time; a stop time of 0 never ends).
 */
object MessageManager {
    private const val TAG = "Message[Lc] "

    /** The message to show on home now; null when none is shown. */
    @JvmField
    val messageShow = MutableLiveData<MessageEntity>()

    private val messageRedCount = MutableLiveData<Int>()
    private val messages = CopyOnWriteArrayList<MessageEntity>()
    private val shownIds = HashSet<String>()
    private var showing: MessageEntity? = null

    @Volatile
    private var homeActivityTop = false

    @JvmStatic
    fun getMessageRedCount(): LiveData<Int> = messageRedCount

    @JvmStatic
    fun setHomeActivityTop(top: Boolean) {
        homeActivityTop = top
        if (top) {
            showNext()
        }
    }

    /**
     * Replaces the messages with [list] (newest first).
     */
    @JvmStatic
    fun initMessage(list: List<MessageEntity>) {
        messages.clear()
        messages.addAll(list.sortedByDescending { it.createTime })
        refreshRedCount()
        showNext()
    }

    /**
     * The shown message was closed; the next one due pops up.
     */
    @JvmStatic
    fun clearMessageShow() {
        synchronized(this) {
            showing = null
        }
        messageShow.postValue(null)
        showNext()
    }

    @JvmStatic
    fun setReadStatus(messageEntity: MessageEntity) {
        messageEntity.readStatus = MessageEntity.Constant.READ_STATUS_READ
        messages.firstOrNull { it.id == messageEntity.id }?.readStatus = MessageEntity.Constant.READ_STATUS_READ
        refreshRedCount()
        ThreadPlugins.runInIoThread(Runnable {
            ModelFactory.getMessageModel().saveReadStatus(messageEntity)
        })
    }

    /**
     * Forgets the messages of the user (logout).
     */
    @JvmStatic
    fun clear() {
        messages.clear()
        synchronized(this) {
            shownIds.clear()
            showing = null
        }
        messageShow.postValue(null)
        messageRedCount.postValue(0)
    }

    /**
     * The platform says the message list changed: it is read again.
     */
    @JvmStatic
    fun reqMessageListChange() {
        val version = ModelFactory.getVersionModel().getMessageListVersion()
        ModelFactory.getMessageModel().getRemoteMessageList(version)
                .subscribeOn(ThreadPlugins.ioScheduler())
                .subscribe(object : MyObserver<List<MessageEntity>>() {
                    override fun onNext(result: List<MessageEntity>) {
                        initMessage(result)
                    }
                })
    }

    /**
     * Pops up [messageEntity] as a new message (debug).
     */
    @JvmStatic
    fun testNewMessage(messageEntity: MessageEntity) {
        messages.add(0, messageEntity)
        synchronized(this) {
            messageEntity.id?.let { shownIds.remove(it) }
        }
        refreshRedCount()
        showNext()
    }

    private fun refreshRedCount() {
        messageRedCount.postValue(messages.count { it.readStatus == MessageEntity.Constant.READ_STATUS_UNREAD })
    }

    private fun showNext() {
        if (!homeActivityTop) {
            return
        }
        val now = System.currentTimeMillis()
        val next = synchronized(this) {
            if (showing != null) {
                return
            }
            messages.firstOrNull {
                it.readStatus == MessageEntity.Constant.READ_STATUS_UNREAD && it.id !in shownIds && it.noticeStartTime <= now
                        && (it.noticeStopTime == 0L || it.noticeStopTime > now)
            }?.also {
                showing = it
                it.id?.let { id -> shownIds.add(id) }
            }
        } ?: return
        MyLog.i(TAG, "弹出消息: ${next.title}")
        messageShow.postValue(next)
    }
}
