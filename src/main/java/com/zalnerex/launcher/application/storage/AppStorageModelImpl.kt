/*
 * Serves the app storage list by reading AppStorageCache.getAllAppStorage afresh on each access.
 */
package com.zalnerex.launcher.application.storage

import com.zalnerex.launcher.application.util.AppStorageCache
import com.zalnerex.launcher.common.data.entity.AppStorage
import com.zalnerex.launcher.common.model.AppStorageModel

internal class AppStorageModelImpl : AppStorageModel {
    override val appStorageList: List<AppStorage>
        get() = AppStorageCache.getAllAppStorage()
}
