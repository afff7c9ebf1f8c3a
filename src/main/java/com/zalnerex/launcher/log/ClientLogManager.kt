package com.zalnerex.launcher.log

import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.FileUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The client logs: crash and error files are uploaded as text (LogUpload.uploadLogByBytes), the statistics log
 * is moved into the upload folder once a day and sent as a file to the big-data service.
 */
object ClientLogManager {
    private const val TAG = "Log[Lc] "

    /**
     * Uploads every log file of a known type in the folder (and its sub folders).
     */
    @JvmStatic
    fun checkAndUploadIOLogDir(dir: String) {
        File(dir).walkTopDown().filter { it.isFile && ClientLogType.of(it.name) != null }.forEach {
            uploadClientLogByBytes(it)
        }
    }

    /**
     * Uploads the file's text as a client log of the type its name gives; the file is deleted once uploaded.
     */
    @JvmStatic
    fun uploadClientLogByBytes(file: File) {
        val type = ClientLogType.of(file.name) ?: ClientLogType.CRASH
        LogUpload.uploadLogByBytes(packageOf(file), file.name, file.absolutePath, type.type)
    }

    /**
     * Moves the statistics log into the upload folder, so the next [checkLogUploadDir] sends it.
     */
    @JvmStatic
    fun dumpAllLog() {
        val statistics = File(LogFile.LOG_STATISTICS)
        if (statistics.isFile && statistics.length() > 0) {
            val stamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
            FileUtil.move(statistics.absolutePath, "${LogFile.LOG_DIR_UPLOAD_BY_FILE}/${ClientLogType.STATISTICS.typeName}_$stamp.log")
        }
    }

    /**
     * Sends what waits in the upload folders: files to the big-data service, texts as client logs.
     */
    @JvmStatic
    fun checkLogUploadDir() {
        File(LogFile.LOG_DIR_UPLOAD_BY_FILE).listFiles()?.filter { it.isFile }?.forEach {
            LogUpload.uploadToBigData(it.absolutePath, (ClientLogType.of(it.name) ?: ClientLogType.STATISTICS).type, null)
        }
        File(LogFile.LOG_DIR_UPLOAD_BY_IO).listFiles()?.filter { it.isFile }?.forEach {
            uploadClientLogByBytes(it)
        }
    }

    @JvmStatic
    fun writeClearDataLog(packageName: String) {
        writeOperateLog("清除应用数据: $packageName")
    }

    @JvmStatic
    fun writeDeleteAppLog(packageName: String) {
        writeOperateLog("卸载应用: $packageName")
    }

    private fun writeOperateLog(message: String) {
        MyLog.i(TAG, message)
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        FileUtil.writeToFile(LogFile.LOG_STATISTICS, "$time ${ClientLogType.OPERATE.typeName} $message\n", 10 * 1024 * 1024L)
    }

    /**
     * The package a log belongs to: the nearest folder named like a package, else the launcher's own (inferred).
     */
    private fun packageOf(file: File): String {
        var parent = file.parentFile
        while (parent != null) {
            if (parent.name.count { it == '.' } >= 2) {
                return parent.name
            }
            parent = parent.parentFile
        }
        return com.zalnerex.launcher.common.base.BaseApplication.getInstance().packageName
    }
}
