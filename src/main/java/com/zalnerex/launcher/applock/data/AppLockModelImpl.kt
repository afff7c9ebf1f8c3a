package com.zalnerex.launcher.applock.data

import com.zalnerex.launcher.common.model.AppLockModel
import com.zaze.utils.ZCallback

/**
 * The list comes from the server on every call; nothing is cached.
 */
internal class AppLockModelImpl : AppLockModel {
    private val remoteDataSource = AppLockRemoteDataSource()

    override fun reqCanUseAppLockList(callback: ZCallback<String>) {
        remoteDataSource.reqCanUseAppLockList(callback)
    }
}
