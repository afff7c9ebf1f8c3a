/*
 * Backs a storage screen. loadStorageDetail reads device storage stats and publishes usage text, a
 * percentage and a color band. It then takes the cached per-app storage list, or a placeholder
 * list when no scan has run, keeps only installed apps, sorts them by cleanable size and records
 * whether anything can be cleaned. clearAllData asks for confirmation, deletes the paths named by
 * each clear-config file on a new thread, then reloads. computerUninstallAppFileSize collects
 * directories not tied to any known package into uninstallAppFilePaths and sums their size;
 * clearUninstallAppFile deletes that set, so it needs the computation to have run first.
 */
package com.zalnerex.launcher.application.storage

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.graphics.Color
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.application.util.ClearConfigLoader
import com.zalnerex.launcher.application.util.StorageLoader
import com.zalnerex.launcher.application.util.StorageStats
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.constants.FilePath
import com.zalnerex.launcher.common.data.entity.AppStorage
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.CheckDataUtil
import com.zalnerex.launcher.common.util.FormatUtil
import com.zalnerex.launcher.common.util.LauncherUtil
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.common.widget.dialog.CustomDialog
import com.zaze.utils.FileUtil
import com.zaze.utils.ZStringUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

class AppStorageViewModel(application: Application) : AbsAndroidViewModel(application) {
    val isClearing = MutableLiveData<Boolean>() // 是否正在清理
    val progressColor = MutableLiveData<Int>() // 进度颜色
    private var storageStats = StorageStats()
    val spaceUsedMessage = MutableLiveData<String>() // 已用 总共
    val spaceUsedPercent = MutableLiveData<Int>() // 已用数量占比
    val appStorageListData = MutableLiveData<List<AppStorage>>() // 可清理数据
    val needScan = MutableLiveData<Boolean>() // 是否需要扫描
    val showNoMoreClearDataError = MutableLiveData<Void>() // 提示可清理数据不足
    val othersUsedMessage = MutableLiveData<String>() // 已删除应用占用

    /**
     * Replaced as a whole set by computerUninstallAppFileSize and read by clearUninstallAppFile;
     * it stays empty until that computation has run once, and clearing then deletes nothing.
     */
    @Volatile
    var uninstallAppFilePaths = HashSet<String>() // 可清理文件路径
    /**
     * Reset at the start of every load and after a clear-all; set true only in loadStorageDetail's
     * filter step, when an installed app reports enableCleanSpace above zero.
     */
    var hasClearData = false

    fun enableClear(): Boolean {
        return isClearing.get() != true && !isLoading
                && hasClearData // 可清理的数据量 > 0
    }

    /**
     * 清理所有
     */
    fun clearAllData() {
        // Stops a second dialog from opening while a clear runs; the flag is raised only after the
        // user confirms.
        if (isClearing.get() == true) {
            return
        }
        tipDialog.set(CustomDialog.Builder().message("是否确定清理所有应用的可清理数据?")
            .negative("取消")
            .positive("清理", object : CustomDialog.PositiveListener {
                override fun onPositive() {
                    isClearing.set(true)
                    Observable.fromCallable {
                        // Each file in the clear directory is one app's clear config; a missing or
                        // unreadable directory gives an empty list, so nothing is deleted but the
                        // reload in doFinally still runs.
                        File("${FilePath.KEEP_DIR}/clear").listFiles()?.toList() ?: emptyList()
                    }
                        .subscribeOn(Schedulers.newThread())
                        .map { clearConfigFiles ->
                            // 按清理配置删除各应用的可清理数据
                            clearConfigFiles.forEach {
                                // The package name is the file name minus its last six characters,
                                // so a file named com.a.b followed by any six-character suffix
                                // yields com.a.b.
                                val packageName = it.name.substring(0, it.name.length - 6)
                                // Each config is resolved against the current school and user ids
                                // into concrete paths, and every path is deleted by a shell
                                // command, whether the app is installed or not.
                                ClearConfigLoader.load(
                                    it.inputStream(), packageName,
                                    SessionData.getSchoolId(), SessionData.getUserId()
                                ).forEach { path ->
                                    FileUtil.deleteFileByCmd(path)
                                }
                            }
                            // Nothing is left to clean; the reload in doFinally works this out
                            // again from fresh data.
                            hasClearData = false
                            true
                        }
                        .doFinally {
                            // doFinally runs on completion, error or disposal, so the clearing
                            // flag is dropped and the view refreshed in each case.
                            isClearing.set(false)
                            loadStorageDetail()
                        }
                        .subscribe(MyObserver(compositeDisposable))
                }
            }))
    }

    /**
     * 获取具体应用信息
     */
    fun loadStorageDetail() {
        dataLoading.set(true)

        // Reset before the async chain starts, so a stale true cannot enable clearing while the
        // new list is still being filtered.
        hasClearData = false
        Observable.fromCallable {
            StorageLoader.loadStorageStats()
        }.subscribeOn(Schedulers.computation())
            .map { stats ->
                storageStats = stats
                spaceUsedMessage.set(
                    "已使用" + FormatUtil.toByteUnit(storageStats.usedSpace) + "（共" +
                            FormatUtil.toByteUnit(storageStats.totalSpace, 0) + "）"
                )
                // Used space as a truncated whole percentage: 37 GB used of 64 GB gives 3700 / 64
                // = 57.8, so 57, which falls in the middle band.
                val percent =
                    (storageStats.usedSpace * 100f / storageStats.totalSpace).toInt()
                when {
                    // 少于50%为蓝色
                    percent < 50 -> progressColor.set(Color.parseColor("#186498"))
                    // 少于80%为橙色
                    percent < 80 -> progressColor.set(Color.parseColor("#FFBA28"))
                    // 80%及以上为红色
                    else -> progressColor.set(Color.parseColor("#FF5E5E"))
                }
                spaceUsedPercent.set(percent)
            }.map {
                // The previous stage's result is ignored; here the stream switches to the cached
                // per-app storage list from the last full scan.
                ModelFactory.getAppStorageModel().appStorageList
            }
            .map { list ->
                if (list.isEmpty()) {
                    XHLog.i("Debug[Lc] ", "此设备未执行过一次完整的数据扫描!!")
                    // An empty cache means no full scan has run, so the UI is told to scan and
                    // every app in the app model gets a placeholder entry flagged as searching.
                    needScan.set(true)
                    ArrayList<AppStorage>().apply {
                        ModelFactory.getAppModel().appList.forEach {
                            val storage = AppStorage()
                            storage.packageName = it.packageName
                            storage.appName = it.appName
                            storage.searching = true
                            add(storage)
                        }
                    }
                } else {
                    needScan.set(false)
                    list
                }
            }.observeOn(Schedulers.computation())
            .map<List<AppStorage>> { storages ->
                storages.filter { it ->
                    if (ApplicationManager.isAppInstalled(it.packageName)) {
                        // Apps that are no longer installed are dropped; any remaining app with
                        // cleanable space turns hasClearData on.
                        if (it.enableCleanSpace > 0) {
                            hasClearData = true
                        }
                        return@filter true
                    }
                    false
                }.toList()
            }.map {
                // Largest cleanable space comes first, e.g. sizes 300, 0 and 120 are shown as 300,
                // 120, 0.
                appStorageListData.set(ArrayList(it).sortedByDescending { storage -> storage.enableCleanSpace })
            }.map {
                // The warning is shown only after a real scan, not for the placeholder list, and
                // only when no installed app has cleanable data and the sdcard check reports full.
                if (needScan.get() == false && !hasClearData && CheckDataUtil.checkSdcardIsFull()) {
                    showNoMoreClearDataError.set()
                }
            }.doFinally {
                // Runs on success or error, so the loading flag does not stay set.
                dataLoading.set(false)
            }
            .subscribe(MyObserver(compositeDisposable))
    }

    /**
     * 计算已删除应用占用空间
     */
    fun computerUninstallAppFileSize() {
        // Runs on a worker thread; the paths are copied into a new set before the sizes are
        // summed, and that copy is what clearUninstallAppFile later walks.
        ThreadPlugins.runInMultiThread(Runnable {
            val paths = getUninstallAppFiles()
            uninstallAppFilePaths = HashSet(paths)
            LogUtils.d("测试", "可清理文件目录：$uninstallAppFilePaths")
            var totalSize = 0L
            for (path in paths) {
                totalSize += LauncherUtil.getFileLength(path)
            }
            othersUsedMessage.set(FormatUtil.toByteUnit(totalSize, 2))
        })
    }

    /**
     * A directory counts as leftover when its name is outside the allow set. That set holds four
     * fixed launcher package names, every installed package name, and the package of every
     * app-model entry whose type is not 1.
     */
    private fun getUninstallAppFiles(): List<String> {
        val apps = ArrayList<String>()
        val allowedList = HashSet<String>()
        allowedList.add("com.zalnerex.launcher")
        allowedList.add("com.zalnerex.response_launcher_teacher")
        allowedList.add("com.zalnerex.xuehailauncher")
        allowedList.add("com.zalnerex.xuehailauncher_tea")
        val appList = ApplicationManager.getInstalledPackageNames(0)
        val appInfos = ModelFactory.getAppModel().appList
            .filter { it.type != 1 && !it.packageName.isNullOrEmpty() }
        val systemAppList = appInfos.map { it.packageName }
        allowedList.addAll(appList)
        allowedList.addAll(systemAppList)
        // Scans the six data roots from getStoragePath, then adds the configured paths of apps
        // that have a clear config but are not in the allow set.
        for (path in getStoragePath()) {
            apps.addAll(getNeedClearDir(path, allowedList))
        }
        apps.addAll(getClearDirNotInstall(allowedList))
        return apps
    }


    /**
     * 获取[parentPath]目录下[appList]中不包含的目录
     */
    private fun getNeedClearDir(parentPath: String, appList: Set<String>): ArrayList<String> {
        val list = ArrayList<String>()
        val file = File(parentPath)
        if (!file.isDirectory) {
            return list
        }
        // listFiles returns null on an I/O error; that case gives an empty list, just as a
        // non-directory does.
        val files = file.listFiles() ?: return list

        for (f in files) {
            // Plain files and directories are both collected when their name is not in the set.
            if (!appList.contains(f.name)) {
                list.add(f.absolutePath)
            }
        }
        return list
    }

    /**
     * 获取清理配置文件目录中，未安装应用待清理目录
     */
    private fun getClearDirNotInstall(installAppNames: Set<String>): List<String> {
        val list = ArrayList<String>()
        val clearConfigDirPath = File("${FilePath.KEEP_DIR}/clear")
        if (!clearConfigDirPath.exists() || !clearConfigDirPath.isDirectory) {
            return list
        }

        val clearConfigFiles = clearConfigDirPath.listFiles()
        clearConfigFiles?.forEach {
            // Same rule as in clearAllData: the package name is the file name minus its last six
            // characters.
            val packageName = it.name.substring(0, it.name.length - 6)
            if (!installAppNames.contains(packageName)) { // 未安装
                list.addAll(
                    ClearConfigLoader.load(
                        it.inputStream(), packageName,
                        SessionData.getSchoolId(), SessionData.getUserId()
                    )
                )
            }
        }

        return list
    }

    private fun getStoragePath(): ArrayList<String> {
        // Covers the current school's id and id 0, each with three directory names; schoolId 12
        // gives BASE_PATH/12/databases through BASE_PATH/0/filebases.
        return arrayListOf(
            getXHAppDataDir(SessionData.getSchoolId(), "databases"),
            getXHAppDataDir(SessionData.getSchoolId(), "databases_sqlcrypt"),
            getXHAppDataDir(SessionData.getSchoolId(), "filebases"),
            getXHAppDataDir(0L, "databases"),
            getXHAppDataDir(0L, "databases_sqlcrypt"),
            getXHAppDataDir(0L, "filebases")
        )
    }

    private fun getXHAppDataDir(schoolId: Long, fileDirName: String): String {
        return ZStringUtil.format("%s/%s/%s", FilePath.BASE_PATH, schoolId, fileDirName)
    }

    /**
     * 清理已删除应用文件
     */
    fun clearUninstallAppFile() {
        ThreadPlugins.runInIoThread {
            // The progress dialog stays up for the whole deletion loop.
            showProgress("正在清理，请稍后...")
            for (path in uninstallAppFilePaths) {
                FileUtil.deleteFileByCmd(path)
            }
            // The size is computed again on another thread, so othersUsedMessage may change after
            // the dialog is hidden and the completion message is posted.
            computerUninstallAppFileSize()
            hideProgress()
            errorMessage.set("清理完成")
        }
    }
}
