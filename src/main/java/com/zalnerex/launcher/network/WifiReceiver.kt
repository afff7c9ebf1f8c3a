/*
 * Turns a network change into app state. Each call takes one realtime network reading and posts
 * its type on EventBus. Only if that reading is available does it recheck the box, and for a
 * logged-in session it also initializes push, clears poll error records and starts control mode. A
 * broadcast with a null context is ignored.
 */
package com.zalnerex.launcher.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zalnerex.launcher.App
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.event.WifiEvent
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.poll.PollInterfaceManager
import com.zalnerex.launcher.common.util.PushUtil
import com.zalnerex.launcher.component.box.BoxManager

import org.greenrobot.eventbus.EventBus

class WifiReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            refreshWifi(context)
        }
    }

    fun refreshWifi(context: Context = App.instance) {
        val networkType = SessionData.getRealtimeNetwork()
        // Posted before the availability check, so subscribers also hear of an offline state.
        EventBus.getDefault().post(WifiEvent(networkType.netType))
        // isOnline() is posted and may still hold the old state here: judge by the reading just taken.
        if (!networkType.isAvailable) {
            return
        }
        BoxManager.checkBox()
        if (SessionData.isLogin()) {
            PushUtil.initialize(true)
            PollInterfaceManager.resetErrorInfos()
            ModelFactory.getControlModel().startControlMode()
        }
    }
}
