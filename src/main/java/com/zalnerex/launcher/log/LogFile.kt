/*
 * Holds the log directory and file paths used by the logging code. They are built from FilePath
 * base directories or read from ConstStatistics. Two helpers map an upload type to a directory and
 * to a timestamped file name inside it.
 */
package com.zalnerex.launcher.log

import com.xh.xhcore.common.statistic.ConstStatistics
import com.zalnerex.launcher.common.constants.FilePath

import java.io.File

object LogFile {

    @Deprecated("旧版本")
    @JvmField
    val LOG_DIR_CRASH_AND_UPLOAD: String= "${FilePath.BASE_PATH}/com.xh.logcatcher/local/logs/appLog"
    @Deprecated("旧版本")
    @JvmField
    val LOG_DIR_APP_ERROR: String = "${FilePath.LOG_DIR}/local/appLog"
    @Deprecated("")
    @JvmField
    val LOG_DIR_NET_CHECK: String = "${FilePath.LOG_DIR}/local/netCheck"

    @Deprecated("")
    val LOG_STATISTICS: String = "${FilePath.LOG_DIR}/StatisticsInfo.log"
    @Deprecated("")
    val LOG_STATISTICS_DIR: String = "${FilePath.LOG_DIR}/StatisticsInfo"
    @Deprecated("")
    val LOG_DIR_APP_BURY: String = "${FilePath.LOG_DIR}/bury"
    val LOG_DIR_APP_UPLOAD: String = "${FilePath.LOG_DIR}/local/upload"
    /**
     * Uploads are split into per-type subfolders for files and a single folder for IO uploads.
     */
    val LOG_DIR_UPLOAD_BY_FILE: String = "$LOG_DIR_APP_UPLOAD/file"
    val LOG_DIR_UPLOAD_BY_IO: String = "$LOG_DIR_APP_UPLOAD/io"
    val LOG_DIR_APP_ZIP: String = "${FilePath.LOG_DIR}/local/zip"
    val BURY_LOG_PATH: String = ConstStatistics.getBURY_LOG_PATH()
    val APP_ERROR_LOG_PATH: String = ConstStatistics.getAPP_ERROR_LOG_PATH()
    @JvmField
    val NETWORK_ERROR_LOG_PATH: String = ConstStatistics.getNETWORK_ERROR_LOG_PATH()
    @JvmField
    val CRASH_LOG_PATH: String = ConstStatistics.getCRASH_LOG_PATH()

    @JvmStatic
    fun createUploadFilePath(type: Int, originalFile: File) : String{
        return "${getUploadFileDir(type)}/${originalFile.nameWithoutExtension}_${System.currentTimeMillis()}.${originalFile.extension}"
    }

    @JvmStatic
    fun getUploadFileDir(type: Int) : String {
        // Only -1 selects the IO directory; every other value, including 0, gets its own numbered
        // subfolder.
        return if (-1 == type) {
            LOG_DIR_UPLOAD_BY_IO
        } else {
            "$LOG_DIR_UPLOAD_BY_FILE/$type"
        }
    }
}
