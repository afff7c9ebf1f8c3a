/*
 * Implements the ApplicationLike hook for the cache module, but onCreate only writes a log line
 * and sets nothing up.
 */
package com.zalnerex.launcher.cache

import android.app.Application

import com.zalnerex.launcher.component.ApplicationLike
import com.zalnerex.launcher.component.MyLog

class ApplicationLikeCache(
    val application: Application
) : ApplicationLike {

    override fun onCreate() {
        MyLog.i("Debug[Lc] ", "初始化 Cache 模块")
    }
}
