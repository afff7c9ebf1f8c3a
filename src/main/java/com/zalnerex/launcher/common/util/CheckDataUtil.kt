/*
 * Compares installed app versions with the status records kept by the app model, and queues
 * reports when they differ. The settings app is tracked on its own by presence, with type 1 for
 * installed and 3 for missing. Other apps are tracked by version code through
 * filterAppInstalledStatus and sent as one batch. An uploadStatus of 1 marks a record as needing a
 * report.
 */
package com.zalnerex.launcher.common.util

import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.constants.FilePath
import com.zalnerex.launcher.common.data.entity.AppInstalledStatus
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.platform.file.FileManager
import com.zaze.utils.FileUtil

object CheckDataUtil {

    @JvmStatic
    fun checkSdcardIsFull(): Boolean {
        return FileManager.checkSdcardIsFull(XhApplication.getInstance())
    }

    @JvmStatic
    fun clearDeprecatedData() {
        FileUtil.deleteFile("${FilePath.CONFIG_DIR}/provider.ini")
        // The wildcard pattern goes through deleteFileByCmd rather than deleteFile.
        FileUtil.deleteFileByCmd("${FilePath.CONFIG_DIR}/launcher*.ini")
    }


    /**
     * 检查设置应用的安装状态，有变化时上报
     */
    @JvmStatic
    fun checkSettingStatus() {
        val appModel = ModelFactory.getAppModel()

        var appInstalledStatus = appModel.getAppInstalledStatus("com.android.settings")
        var packageInfo = ApplicationManager.getPackageInfo("com.android.settings")
        appInstalledStatus = if (packageInfo != null) {
            MyLog.i("Application[Lc] ", "com.android.settings 已安装");
            // uploadStatus is raised to 1 only when the type changes. For example, a stored type 3
            // with uploadStatus 3 becomes type 1 with uploadStatus 1 once settings is found, and
            // the record is saved.
            if (appInstalledStatus.type != 1) {
                appInstalledStatus.type = 1
                appInstalledStatus.uploadStatus = 1
            }
            appInstalledStatus.versionCode = packageInfo.versionCode
            appInstalledStatus
        } else {
            MyLog.i("Application[Lc] ", "com.android.settings 未安装");
            if (appInstalledStatus.type != 3) {
                appInstalledStatus.type = 3
                appInstalledStatus.uploadStatus = 1
            }
            appInstalledStatus.versionCode = 1
            appInstalledStatus
        }
        // A record whose type did not change and whose uploadStatus is already 3 is not saved,
        // even though versionCode was just updated in memory.
        if (appInstalledStatus.uploadStatus != 3) {
            MyLog.i("Application[Lc] ", "上报设置状态")
            appModel.saveAppInstalledStatus(appInstalledStatus)
        }
    }

    @JvmStatic
    fun checkAppStatus() {
        val updateList = ArrayList<AppInstalledStatus>()
        // Student launchers skip the other ordinary apps and check only the user's need-install
        // list.
        if (!SessionData.isStudentLauncher()) {
            // 检查其他普通应用的版本是否有变化
            val list = ApplicationManager.getOtherOrdinaryAppPkg()
            for (appInfo in list) {
                val packageName = appInfo.packageName
                val appInstalledStatus = filterAppInstalledStatus(packageName, appInfo.versionCode)
                appInstalledStatus?.let { updateList.add(it) }
            }
        }
        // 检查用户需要安装的应用，如果存在更新，则上报

        val appModel = ModelFactory.getAppModel()
        val userNeedInstallAppList = appModel.userNeedInstallAppList
        for (appInfo in userNeedInstallAppList) {
            val packageName = appInfo.packageName
            val appInstalledStatus = filterAppInstalledStatus(packageName, appInfo.versionCode)
            appInstalledStatus?.let { updateList.add(it) }
        }
        if (!updateList.isEmpty()) {
            appModel.updateAppInstalledStatus(updateList, 1)
        }
    }

    /**
     * 判断应用是否需要更新安装状态
     */
    @JvmStatic
    private fun filterAppInstalledStatus(pkgName: String, versionCode: Int): AppInstalledStatus? {
        var localDataStatus = ModelFactory.getAppModel().getAppInstalledStatus(pkgName)
        // Example: a stored version 5 with type 3 and an installed version 6 give oldVersionCode
        // 5, versionCode 6 and type 1; types other than 0 and 3 are kept. Equal versions return
        // null, so the caller adds nothing.
        if (versionCode != localDataStatus.versionCode) {
            localDataStatus.oldVersionCode = localDataStatus.versionCode
            localDataStatus.versionCode = versionCode
            if (localDataStatus.type == 0 || localDataStatus.type == 3) {
                localDataStatus.type = 1
            }
        } else {
            return null
        }
        return localDataStatus
    }

}
