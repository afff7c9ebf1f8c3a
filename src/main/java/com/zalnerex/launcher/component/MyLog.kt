/*
 * Wraps android.util.Log so that callers may pass a null message, which is logged as an empty
 * string. printList logs a title and then each element on its own indented line. saveAppErrorLog
 * writes to logcat first, then appends a line with a timestamp to the file; if writing fails, the
 * failure is only logged as a warning.
 */
package com.zalnerex.launcher.component

import android.util.Log
import com.zalnerex.launcher.log.LogFile
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The launcher's log: every line goes to logcat; app errors are also appended to the app error log file.
 */
object MyLog {

    @JvmStatic
    fun i(tag: String, msg: String?) {
        Log.i(tag, msg ?: "")
    }

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String?, tr: Throwable? = null) {
        Log.w(tag, msg ?: "", tr)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String?, tr: Throwable? = null) {
        Log.e(tag, msg ?: "", tr)
    }

    @JvmStatic
    fun printList(tag: String, title: String, list: Collection<*>?) {
        i(tag, title)
        // A null list and an empty list both log just the title.
        list?.forEach { i(tag, "  $it") }
    }

    @JvmStatic
    fun saveAppErrorLog(msg: String) {
        e("Error[Lc] ", msg)
        try {
            val file = File(LogFile.APP_ERROR_LOG_PATH)
            // Creates any missing parent folders so the first append can create the file. Any
            // exception from here to the append is caught below.
            file.parentFile?.mkdirs()
            // The time is in the default locale and has second precision. It comes before the
            // message on a single line.
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            file.appendText("$time $msg\n")
        } catch (e: Exception) {
            w("Error[Lc] ", "saveAppErrorLog failed", e)
        }
    }
}
