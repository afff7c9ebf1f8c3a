/*
 * Holds the detail screen's state as LiveData fields that it fills from a background thread.
 * loadDetail remembers the package, turns on dataLoading, and reads the shortcut and the cached
 * storage figures. clearData needs that package and asks for confirmation through tipDialog before
 * it deletes and reloads. The loaded figures are only as fresh as the last scan stored in
 * AppStorageCache.
 */
package com.zalnerex.launcher.application.detail

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.zalnerex.launcher.application.storage.AppStorageService
import com.zalnerex.launcher.application.util.AppStorageCache
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.util.FormatUtil
import com.zalnerex.launcher.common.util.app.AppShortcut
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.widget.dialog.CustomDialog
import com.zaze.utils.FileUtil

/**
 * One app's storage: name, version and icon of the installed app, its used and clearable space from the last
 * storage scan (AppStorageCache); clearing deletes the paths of its clear config (KEEP_DIR/clear/<package>.clear),
 * the same data that the scan counts as clearable and that 清理全部 deletes.
 */
class AppDetailViewModel(application: Application) : AbsAndroidViewModel(application) {
    val isClearing = MutableLiveData<Boolean>()
    val usedSpace = MutableLiveData<String>()
    val enableClearSpace = MutableLiveData<String>()
    val appShortcutData = MutableLiveData<AppShortcut>()

    /**
     * Set by loadDetail; until then, clearData does nothing.
     */
    private var packageName: String? = null

    fun loadDetail(packageName: String) {
        this.packageName = packageName
        dataLoading.set(true)
        ThreadPlugins.runInIoThread(Runnable {
            appShortcutData.set(ApplicationManager.getAppShortcut(packageName))
            val storage = AppStorageCache.getAppStorage(packageName)
            if (storage == null) {
                // There is no cached entry yet, for example before the first scan reaches this
                // package, so both figures show the counting text.
                usedSpace.set("统计中")
                enableClearSpace.set("统计中")
            } else {
                usedSpace.set(FormatUtil.toByteUnit(storage.usedSpace))
                enableClearSpace.set(FormatUtil.toByteUnit(storage.enableCleanSpace))
            }
            dataLoading.set(false)
        })
    }

    fun clearData() {
        val packageName = packageName ?: return
        // Ignores a second request while a clear is running.
        if (isClearing.get() == true) {
            return
        }
        tipDialog.set(CustomDialog.Builder().message("是否确定清理该应用的可清理数据?")
                .negative("取消")
                .positive("清理", object : CustomDialog.PositiveListener {
                    override fun onPositive() {
                        isClearing.set(true)
                        ThreadPlugins.runInIoThread(Runnable {
                            // Deletes the paths from the same clearPaths call that the scan uses
                            // for its clearable total.
                            AppStorageService.clearPaths(packageName).forEach { FileUtil.deleteFileByCmd(it) }
                            AppStorageCache.getAppStorage(packageName)?.let {
                                // Adjusts the cached figures without a new scan: 300 MB used with
                                // 120 MB clearable becomes 180 MB used and 0 clearable.
                                it.usedSpace -= it.enableCleanSpace
                                it.enableCleanSpace = 0
                                AppStorageCache.saveAppStorage(it)
                            }
                            isClearing.set(false)
                            // Reloading posts the adjusted figures to the screen.
                            loadDetail(packageName)
                        })
                    }
                }))
    }
}
