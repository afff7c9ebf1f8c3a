package com.zalnerex.launcher.home

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.zalnerex.launcher.component.MyLog

/**
 * The connection home keeps to the log service while it runs.
 */
class InitServiceConnection : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        MyLog.i("Log[Lc] ", "服务已连接: $name")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        MyLog.i("Log[Lc] ", "服务已断开: $name")
    }
}
