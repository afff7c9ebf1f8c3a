/*
 * Starts one logcat process that writes timestamped lines to catchFile.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.log.ClientLogType
import com.zalnerex.launcher.log.LogFile
import java.io.File

/**
 * "开始抓取日志": writes the logcat into the catch file until stopped.
 */
internal object StartCatchLogClickListener : View.OnClickListener {
    val catchFile = File(LogFile.LOG_DIR_APP_ERROR, "${ClientLogType.APP_ERROR.typeName}_catch.log")
    var process: Process? = null

    override fun onClick(v: View?) {
        // A held process means logging already runs, so a second click starts no second writer.
        if (process != null) {
            return
        }
        // logcat -f needs the folder to exist.
        catchFile.parentFile?.mkdirs()
        try {
            // If exec throws, process stays null, so a later click tries again.
            process = Runtime.getRuntime().exec(arrayOf("logcat", "-v", "time", "-f", catchFile.absolutePath))
        } catch (e: Exception) {
            MyLog.w("Debug[Lc] ", "抓取日志失败", e)
        }
    }
}
