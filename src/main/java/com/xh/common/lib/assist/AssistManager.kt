/*
 * Binds to AssistService with auto-create so its process starts, and keeps a Messenger for sending
 * to it while connected. bindAssist must run first because it stores the connection that
 * unBindAssist later releases; unBindAssist clears both fields even when unbinding throws.
 */
package com.xh.common.lib.assist

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Messenger
import com.xh.common.service.AssistService
import com.xh.xhcore.common.util.XHLog

/**
 * 程序辅助管理类
 *  初始化连接 Assist 进程
 */
object AssistManager {

    var assistServiceConnection: ServiceConnection? = null
    /**
     * Set only between onServiceConnected and a disconnect or unBindAssist, so callers must
     * null-check before sending.
     */
    var sendMessenger: Messenger? = null

    /**
     * 绑定辅助服务，启动进程
     */
    fun bindAssist(context: Context) {
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                sendMessenger = Messenger(service)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                sendMessenger = null
            }
        }

        context.bindService(
            Intent(context, AssistService::class.java),
            connection,
            Context.BIND_AUTO_CREATE
        )
        assistServiceConnection = connection
    }

    fun unBindAssist(context: Context) {
        try {
            if (assistServiceConnection != null) {
                context.unbindService(assistServiceConnection!!)
            }
        } catch (e: Exception) {
            XHLog.d("Log[Lc] ", "解除绑定出错$e")
        } finally {
            // Reset in finally so a failed unbind still leaves no stale state.
            assistServiceConnection = null
            sendMessenger = null
        }
    }

}
