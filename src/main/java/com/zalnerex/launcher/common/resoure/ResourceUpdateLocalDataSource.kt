/*
 * Stores the last resource version and the poll interval in launcher preferences. The version
 * defaults to 0 and the interval to 300, which ResourceUpdateManager treats as seconds.
 * ResourceUpdateManager caches both values in memory, so writes made here directly are not seen by
 * a running poll loop.
 */
package com.zalnerex.launcher.common.resoure

import com.zalnerex.launcher.common.data.source.ResourceUpdateDataSource
import com.zalnerex.launcher.common.util.LauncherSPUtil

class ResourceUpdateLocalDataSource : ResourceUpdateDataSource.Local {

    override fun getVersion(): Long {
        return LauncherSPUtil.get("version", 0L) as Long
    }

    override fun saveVersion(version: Long) {
        LauncherSPUtil.put("version", version)
    }

    override fun getLocalInterval(): Long {
        return LauncherSPUtil.get("interval", 300L) as Long
    }

    override fun saveLocalInterval(interval: Long) {
        LauncherSPUtil.put("interval", interval)
    }
}
