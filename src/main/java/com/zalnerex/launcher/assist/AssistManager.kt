/*
 * Keeps one bound connection to AssistService and the Messenger it hands back, so callers can send
 * assist messages to that service. bindAssist stores the connection right after bindService, but
 * the Messenger is only filled in later by onServiceConnected, so getMessenger can return null
 * until then; unBindAssist clears both. requestAssist asks the assist model for a record and, on a
 * non-empty reply, sends an ENTRY notification carrying the reply's id through sendAssistMessage.
 * sendAssistMessage binds first and sends once connected when there is no Messenger and the
 * session is logged in.
 */
package com.zalnerex.launcher.assist

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Messenger

import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.IpcHelper
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback

import org.json.JSONObject

object AssistManager {
    private var assistServiceConnection: ServiceConnection? = null
    private var sendMessenger: Messenger? = null

    @JvmStatic
    @JvmOverloads
    fun bindAssist(context: Context, runnable: Runnable? = null) {
        // A second call while a connection is stored returns here, so its runnable is never run,
        // even if the Messenger has not arrived yet.
        if (assistServiceConnection != null) {
            LogUtils.d("当前binder已连接")
            return
        }
        try {
            val connection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    // The runnable runs only after the Messenger is set, so code inside it can
                    // read getMessenger.
                    sendMessenger = Messenger(service)
                    runnable?.run()
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    // Only the Messenger is cleared; the connection stays stored, so bindAssist
                    // keeps returning early while the framework may reconnect the same
                    // ServiceConnection.
                    sendMessenger = null
                }
            }
            LogUtils.i("开启协助进程")
            context.bindService(Intent(context, AssistService::class.java), connection, Context.BIND_AUTO_CREATE);
            // Stored only after bindService returns, so if bindService throws nothing is kept and
            // a later call can try again.
            this.assistServiceConnection = connection
        } catch (e: Exception) {
            LogUtils.e("连接远程协助失败,e = $e")
        }
    }

    @JvmStatic
    fun unBindAssist(context: Context) {
        try {
            val connection = assistServiceConnection
            if (connection != null) {
                LogUtils.i("关闭协助进程")
                context.unbindService(connection)
            }
        } catch (e: Exception) {
            XHLog.d("Log[Lc] ", "解除绑定出错$e")
        } finally {
            // Cleared in finally so that a failing unbindService still leaves state empty for the
            // next bindAssist.
            assistServiceConnection = null
            sendMessenger = null
        }
    }

    @JvmStatic
    fun getMessenger(): Messenger? {
        return sendMessenger
    }

    @JvmStatic
    fun requestAssist(zCallback: ZCallback<String>?) {
        ModelFactory.getAssistModel().requestAssist(object : ZCallback<String>() {

            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                zCallback?.onError(errorCode, errorMsg)
            }

            override fun onCompleted() {
            }

            override fun onNext(result: String?) {
                // A null or empty reply is reported as error -1 and nothing is sent to the
                // service.
                if (result.isNullOrEmpty()) {
                    zCallback?.onError(-1, "后台尚未发起远程协助，请先联系学海老师")
                    return
                }
                try {
                    val json = JSONObject(result)
                    val assistNotify = AssistNotify()
                    // A reply without an id still sends, with assistId set to the empty default.
                    assistNotify.assistId = json.optString("id", "")
                    assistNotify.operate = "ENTRY"
                    sendAssistMessage(JsonUtil.objToJson(assistNotify))
                    // The caller's onNext runs only after sending; any exception from parsing or
                    // sending is reported as the same -1 parse error.
                    zCallback?.onNext(result)
                } catch (e: Exception) {
                    zCallback?.onError(-1, "数据解析错误")
                }

            }
        });
    }

    @JvmStatic
    fun sendAssistMessage(assistNotify: String?) {
        val messenger = getMessenger()
        // When logged out with no Messenger, this falls through and passes null to IpcHelper.
        if (messenger == null && SessionData.isLogin()) {
            // Binding is posted to the UI thread and uses the application context, so it is not
            // tied to any activity.
            ThreadPlugins.runInUIThread(Runnable {
                val application = BaseApplication.getInstance();
                bindAssist(application, Runnable {
                    // Messenger is read again here because onServiceConnected sets it just before
                    // running this runnable.
                    IpcHelper.sendAssistMessage(getMessenger(), assistNotify)
                })
            })
            return
        }
        IpcHelper.sendAssistMessage(messenger, assistNotify)
    }
}
