package com.zalnerex.launcher.common.data.entity

/**
 * 一个应用占用的存储空间 (字节), 保存在 AppStorageCache 的统计文件中 (JSON)。
 */
class AppStorage {
    var packageName: String? = null
    var appName: String? = null
    /**
     * 已占用的空间
     */
    var usedSpace: Long = 0
    /**
     * 可清理的空间
     */
    var enableCleanSpace: Long = 0
    /**
     * 还未扫描出结果, 正在统计中
     */
    var searching: Boolean = false
}
