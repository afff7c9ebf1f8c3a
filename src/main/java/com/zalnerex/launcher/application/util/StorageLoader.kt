package com.zalnerex.launcher.application.util

import android.os.Environment

/**
 * Reads the size and free space of the device's shared storage.
 */
object StorageLoader {

    @JvmStatic
    fun loadStorageStats(): StorageStats {
        val root = Environment.getExternalStorageDirectory()
        return StorageStats(root.totalSpace, root.usableSpace)
    }
}
