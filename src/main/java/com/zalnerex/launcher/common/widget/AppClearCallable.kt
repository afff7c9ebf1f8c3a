package com.zalnerex.launcher.common.widget

import com.zalnerex.launcher.application.util.ClearConfigLoader
import com.zalnerex.launcher.common.util.ProviderUtil
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.FileUtil
import java.util.concurrent.Callable

/**
 * Clears the data of [packageName]: its private databases, files and preferences and the paths of its clear
 * configuration, then tells the app through the platform. True when every existing path was deleted.
 */
class AppClearCallable(private val packageName: String) : Callable<Boolean> {
    override fun call(): Boolean {
        val paths = HashSet<String>()
        paths.addAll(ApplicationManager.getAppDbDataDir(packageName))
        paths.addAll(ApplicationManager.getAppFileDataDir(packageName))
        paths.addAll(ClearConfigLoader.loadAndCopyConfig(packageName))
        var success = true
        for (path in paths) {
            if (FileUtil.exists(path) && !FileUtil.deleteFileByCmd(path)) {
                success = false
            }
        }
        MyLog.i("Application[Lc] ", "清除数据 $packageName : $success")
        ProviderUtil.notifyAppDataCleared(packageName)
        return success
    }
}
