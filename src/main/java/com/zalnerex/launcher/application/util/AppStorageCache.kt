/*
 * Persists one AppStorage record per package as a JSON string in a single stats file, keyed by
 * package name, and reads the records back one at a time or all together. checkOldFile moves an
 * older file from the keep directory into that location.
 */
package com.zalnerex.launcher.application.util

import com.zalnerex.launcher.common.constants.FilePath
import com.zalnerex.launcher.common.data.entity.AppStorage
import com.zaze.utils.FileUtil
import com.zaze.utils.JsonUtil
import com.zaze.utils.config.ConfigHelper

object AppStorageCache {
    private val configFilePath = FilePath.APP_STATS_DIR + "/appStorage.stats"
    private val configHelper = ConfigHelper.newInstance(configFilePath)

    /**
     * If the new file already exists, the old file is only deleted. The old file is moved in only
     * when the new file is missing, so existing data is never overwritten.
     */
    fun checkOldFile() {
        val oldPath = FilePath.KEEP_DIR + "/appStorage.ini"
        when {
            FileUtil.exists(configFilePath) -> {
                FileUtil.deleteFile(oldPath)
            }
            FileUtil.exists(oldPath) -> {
                FileUtil.move(oldPath, configFilePath)
            }
        }
    }

    fun saveAppStorage(appStorage: AppStorage) {
        configHelper.setProperty(appStorage.packageName, JsonUtil.objToJson(appStorage))
    }

    fun getAppStorage(packageName: String): AppStorage? {
        return JsonUtil.parseJson(configHelper.getProperty(packageName), AppStorage::class.java)
    }

    fun getAllAppStorage(): List<AppStorage> {
        return mutableListOf<AppStorage>().apply {
            for (value in configHelper.load().values) {
                // Values that are not strings, or whose JSON does not parse, are skipped instead
                // of failing the whole list.
                if (value is String) {
                    JsonUtil.parseJson(value, AppStorage::class.java)?.let {
                        add(it)
                    }
                }
            }
        }
    }
}
