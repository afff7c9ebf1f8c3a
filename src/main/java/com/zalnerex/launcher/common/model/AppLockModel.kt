package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.router.anno.Model
import com.zaze.utils.ZCallback

/**
 * 应用锁: the apps the school lets the user lock.
 */
@Model(path = "/applock/data/AppLockModelImpl")
interface AppLockModel {

    /**
     * 可加锁的应用: a JSON list of {packageName, versionCode (the lowest version that can be locked), versionName}.
     */
    fun reqCanUseAppLockList(callback: ZCallback<String>)
}
