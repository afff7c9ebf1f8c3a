package com.zalnerex.launcher.application.util

/**
 * Size of the device's shared storage, in bytes.
 */
class StorageStats(
        var totalSpace: Long = 0,
        var freeSpace: Long = 0
) {
    val usedSpace: Long
        get() = totalSpace - freeSpace
}
