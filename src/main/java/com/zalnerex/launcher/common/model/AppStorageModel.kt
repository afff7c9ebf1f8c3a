package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.common.data.entity.AppStorage
import com.zalnerex.launcher.router.anno.Model

/**
 * The apps' storage usage found by the last scan (AppStorageService); empty until a scan has run.
 */
@Model(path = "/application/storage/AppStorageModelImpl")
interface AppStorageModel {
    val appStorageList: List<AppStorage>
}
