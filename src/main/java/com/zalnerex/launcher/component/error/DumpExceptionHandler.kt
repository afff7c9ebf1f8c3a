/*
 * Appends each reported error to the file at filePath on the log thread. Each record holds a
 * timestamp, the version code, the process id, the message and the stack trace.
 */
package com.zalnerex.launcher.component.error

import android.os.Process
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zaze.utils.FileUtil
import com.zaze.utils.StackTraceHelper
import com.zaze.utils.date.DateUtil

/**
 * 用于dump出异常日志
 */
class DumpExceptionHandler(val filePath: String) : ThrowableHandler {
    override fun handleException(message: String, tr: Throwable?) {
        ThreadPlugins.runInLogThread {
            val timeString = DateUtil.timeMillisToString(
                System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"
            )
            // The leading spaces are the only separators between the timestamp, info and error
            // parts.
            val info = " ${BaseApplication.getInstance().versionCode}:(${Process.myPid()}) $message"
            val error = " ${StackTraceHelper.getErrorMsg(tr)}\n"
            FileUtil.writeToFile(filePath, timeString + info + error, 10 * 1024 * 1024L)
        }
    }
}
