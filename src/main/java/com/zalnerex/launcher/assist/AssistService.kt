/*
 * A bound service that takes assist notices over a Messenger handled on the main looper, and keeps
 * the current status and assist id. A MSG_ASSIST message carries JSON that is parsed into
 * AssistNotify. ENTRY stores the id, announces requesting (3) and sends an assist heart, whose
 * reply announces assisting (1) or disconnected (2). QUIT clears the id and announces finished
 * (4). MSG_GET_STATUS repeats the last status, and each change is sent out as a broadcast.
 */
package com.zalnerex.launcher.assist

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.IpcHelper
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback

/**
 * The assist channel: takes the notices that [AssistManager] sends over its Messenger and announces the assist
 * status (broadcast "com.xh.common.service.assist", extra "status": 0 ready, 1 assisting, 2 disconnected,
 * 3 requesting, 4 finished, 5 failed). "ENTRY" joins the assist on the server, "QUIT" leaves it.
 */
class AssistService : Service() {
    /**
     * The last status announced; it starts at 0, which means ready.
     */
    private var status = 0
    private var assistId: String? = null

    private val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                IpcHelper.MSG_ASSIST -> onNotify(msg.data.getString(IpcHelper.KEY_DATA))
                IpcHelper.MSG_GET_STATUS -> announce(status)
            }
        }
    })

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    private fun onNotify(json: String?) {
        // When the parser gives null, the message is dropped and the status stays the same.
        val notify = JsonUtil.parseJson(json, AssistNotify::class.java) ?: return
        MyLog.i("Assist[Lc] ", "协助消息: ${notify.operate} ${notify.assistId}")
        // Any operate value other than ENTRY or QUIT is ignored.
        when (notify.operate) {
            "ENTRY" -> {
                val id = notify.assistId
                // An ENTRY with no id announces failed (5) and leaves the previous assistId in
                // place.
                if (id.isNullOrEmpty()) {
                    announce(5)
                    return
                }
                assistId = id
                announce(3)
                ModelFactory.getAssistModel().sendAssistHeart(id, object : ZCallback<String>() {
                    override fun onNext(result: String?) {
                        // A reply for an id that has since been replaced or quit is ignored: after
                        // ENTRY a and then ENTRY b, the reply for a no longer changes the status.
                        if (assistId != id) return
                        announce(1)
                    }

                    override fun onError(errorCode: Int, errorMsg: String?) {
                        super.onError(errorCode, errorMsg)
                        if (assistId != id) return
                        announce(2)
                    }

                    override fun onCompleted() {
                    }
                })
            }
            "QUIT" -> {
                assistId = null
                announce(4)
            }
        }
    }

    /**
     * The status is stored before the broadcast, so MSG_GET_STATUS repeats the value that was last
     * sent.
     */
    private fun announce(newStatus: Int) {
        status = newStatus
        sendBroadcast(Intent("com.xh.common.service.assist").putExtra("status", newStatus))
    }
}
