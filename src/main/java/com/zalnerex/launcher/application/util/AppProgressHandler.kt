package com.zalnerex.launcher.application.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands app task progress (package, update status, percent) from any thread to the registered
 * callbacks on this handler's looper.
 */
class AppProgressHandler(looper: Looper) : Handler(looper) {

    private val callbacks = CopyOnWriteArrayList<AppProgressCallback>()

    fun register(callback: AppProgressCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun unRegister(callback: AppProgressCallback) {
        callbacks.remove(callback)
    }

    fun post(packageName: String?, updateStatus: Int, progress: Int) {
        if (packageName == null) {
            return
        }
        obtainMessage(WHAT_PROGRESS, updateStatus, progress, packageName).sendToTarget()
    }

    override fun handleMessage(msg: Message) {
        if (msg.what == WHAT_PROGRESS) {
            val packageName = msg.obj as String
            for (callback in callbacks) {
                callback.onProgress(packageName, msg.arg1, msg.arg2)
            }
        }
    }

    interface AppProgressCallback {
        /**
         * @param updateStatus 任务状态 (1 等待下载, 12 开始下载, 13 正在下载, 14 下载完成, 15 下载失败, 23 等待安装, 21 正在安装, 24 安装失败, 25 点击安装, 101 完成 ...)
         * @param progress 百分比
         */
        fun onProgress(packageName: String, updateStatus: Int, progress: Int)
    }

    private companion object {
        const val WHAT_PROGRESS = 1
    }
}
