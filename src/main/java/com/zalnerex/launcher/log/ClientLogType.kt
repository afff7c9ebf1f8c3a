package com.zalnerex.launcher.log

/**
 * Kinds of client log: a log file's name starts with its [typeName]; [type] is what the upload sends.
 */
enum class ClientLogType(val typeName: String, val type: Int) {
    CRASH("crash", 1),
    APP_ERROR("appError", 2),
    NETWORK_ERROR("networkError", 3),
    OPERATE("operate", 4),
    STATISTICS("StatisticsInfo", 5);

    companion object {
        /**
         * The type whose name starts the file name, or null.
         */
        @JvmStatic
        fun of(fileName: String): ClientLogType? = values().firstOrNull { fileName.startsWith(it.typeName) }
    }
}
