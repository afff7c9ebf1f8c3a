/*
 * Turns server app tasks into downloads, installs and removals, and records every status change
 * along the way. executeAppUpdateTask sends each task by type: update tasks are checked for need
 * and queued as DownloadTaskEntity items on the AppTaskPlugins download queue, and delete tasks
 * uninstall the package and report at once. Direct downloads (downloadAndInstall, preDownloadApp)
 * pass through downloadApp and realDownloadApp, which build an LRequest and hand it to
 * DownloadManager.downloadFromBox with a DownloadAppInterceptor. updateApp checks the downloaded
 * archive on the install thread, and installApp then picks a normal install, an uninstall for a
 * version rollback, or a root system install. Every status goes through postUpdateStatus, which
 * feeds the shared progress handler and, except for status 13, saves the task on the io thread and
 * queues a remote result upload.
 */
package com.zalnerex.launcher.application.util

import android.content.pm.PackageInfo
import android.os.Looper
import android.text.TextUtils
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHLog
import com.xh.xhcore.common.util.XHStringUtil
import com.zalnerex.launcher.application.util.interceptor.DownloadAppInterceptor
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.constants.anno.UpdateLevel
import com.zalnerex.launcher.common.data.entity.AppUpdateStatus
import com.zalnerex.launcher.common.data.entity.AppUpdateTask
import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.common.download.DownloadManager
import com.zalnerex.launcher.common.http.LRequest
import com.zalnerex.launcher.common.http.download.setDownloadCallback
import com.zalnerex.launcher.common.http.download.setMd5
import com.zalnerex.launcher.common.http.download.setSavePath
import com.zalnerex.launcher.common.model.AppModel
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.process.RootSysProcess
import com.zalnerex.launcher.common.process.compat.BaseProcessorCompat
import com.zalnerex.launcher.common.util.LauncherUtil
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.widget.CustomToast
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.box.BoxManager
import com.zaze.utils.AppUtil
import com.zaze.utils.FileUtil
import com.zaze.utils.ZCommand
import com.zaze.utils.ZStringUtil
import kotlin.jvm.JvmStatic

object AppUpdateManager {
    /**
     * A single handler on the main looper serves every registered callback, and every
     * postUpdateStatus call posts to it.
     */
    private val appProgressHandler: AppProgressHandler = AppProgressHandler(Looper.getMainLooper())

    /**
     * 注册app进度信息
     *
     * @param appProgressCallback
     */
    fun register(appProgressCallback: AppProgressHandler.AppProgressCallback) {
        appProgressHandler.register(appProgressCallback)
    }

    /**
     * 解注册app进度信息
     *
     * @param appProgressCallback
     */
    fun unRegister(appProgressCallback: AppProgressHandler.AppProgressCallback) {
        appProgressHandler.unRegister(appProgressCallback)
    }

    /**
     * 执行应用操作
     *
     */
    @JvmStatic
    fun executeAppUpdateTask(taskList: List<AppUpdateTask>) {
        // The permission gate covers only the pushing of tasks; the idle check below still runs
        // without permission, so tasks already queued can be started.
        if (Permission.checkPermission(Permission.AUTO_UPDATE_APP)) {
            for (task in taskList) {
                if ("com.google.android.webview" != task.packageName) {// 忽略 webview 的升级任务
                    // Type 0 queues an update and type 1 a removal; tasks of any other type are
                    // skipped without a status report.
                    when (task.type) {
                        0 -> pushAppUpdateTask(task)
                        1 -> pushAppDeleteTask(task)
                    }
                }
            }
        } else {
            LogUtils.e("Application[Lc] ", "没有执行更新应用操作权限! ")
        }

        // 主动通知应用下载执行
        if (DownloadAppInterceptor.isIdle()) {
            AppTaskPlugins.downloadApp().execute()
        }
    }

    /**
     * 放入应用删除任务
     */
    private fun pushAppDeleteTask(appUpdateTask: AppUpdateTask) {
        val packageName = appUpdateTask.packageName
        val versionCode = appUpdateTask.versionCode

        // Tasks that would remove this launcher itself, or that have an empty package name or a
        // version code of zero or less, are dropped without any status being posted.
        if (XHStringUtil.equals(packageName, XhApplication.getInstance().packageName) || XHStringUtil.isEmpty(
                packageName
            ) || versionCode <= 0
        ) {
            return
        }
        XHLog.i("Application[Lc] ", "添加应用删除任务（%s : %s）", packageName, versionCode)
        val appShortcut = ApplicationManager.getAppShortcut(packageName)
        // A package that is not installed gives a null shortcut, which never equals the version
        // code, so it takes the warning branch; an installed but different version is kept as
        // well.
        if (appShortcut?.versionCode == versionCode) { // 本地存在要删除的版本
            XHLog.i("Application[Lc] ", "开始应用删除任务（%s : %s）", packageName, versionCode)
            unInstallApp(packageName)
        } else {
            XHLog.w("Application[Lc] ", "需要删除的版本不存在（%s : %s）", packageName, versionCode)
        }

        // 修改安装类型, 更新应用状态, 直接通知服务器结果
        appUpdateTask.setUpdateType(3)
        appUpdateTask.status = 101
        postUpdateStatus(appUpdateTask, 101, 100.0)
        postInstallStatus(packageName, versionCode, 3)
    }

    /**
     * 放入应用安装任务
     */
    private fun pushAppUpdateTask(appUpdateTask: AppUpdateTask) {
        // A null package name is dropped before the need check, so no status is posted for it.
        if (appUpdateTask.packageName == null) {
            return
        }

        // 检查应用是否需要更新，如果不需要更新，直接通知结果
        val task = processAppUpdateTask(appUpdateTask)
        if (task != null) {
            // Only UpdateLevel.FORCE puts the task at the head of the download queue; every other
            // level appends it.
            var addFirst = false
            val updateLevel: Int = appUpdateTask.updateLevel
            if (updateLevel == UpdateLevel.FORCE.ordinal) {
                addFirst = true
            }
            pushDownloadTask(task, addFirst)
        }
    }

    /**
     *  检查应用是否需要更新，如果不需要更新，直接通知结果
     *
     * @param appUpdateTask 软件对象
     * @return 需要更新时返回任务，否则返回 null
     */
    private fun processAppUpdateTask(appUpdateTask: AppUpdateTask): AppUpdateTask? {
        val packageName = appUpdateTask.packageName
        val versionCode = appUpdateTask.versionCode
        MyLog.i("Application[Lc] ", "检查应用 " + appUpdateTask.appName + "(" + packageName + "|" + versionCode + ") 是否需要更新")
        // When an update is needed, status 1 at 0.0 is posted and the same object is returned.
        // Otherwise status 101 at 100.0 is posted and null tells callers to do nothing more.
        return if (appUpdateTask.checkNeedUpdate()) {
            postUpdateStatus(appUpdateTask, 1, 0.0)
            appUpdateTask
        } else {
            postUpdateStatus(appUpdateTask, 101, 100.0)
            null
        }
    }

    /**
     * 添加应用下载任务
     *
     * @param appUpdateTask 软件对象
     * @param addFirst      添加到队列头部   (强制升级)
     */
    @JvmStatic
    fun pushDownloadTask(appUpdateTask: AppUpdateTask, addFirst: Boolean = false) {// 空软件直接忽略
        val packageName = appUpdateTask.packageName
        val versionCode = appUpdateTask.versionCode
        // This method is public, so it checks the package and version again, even though
        // pushAppUpdateTask only rejects a null name.
        if (XHStringUtil.isEmpty(packageName) || versionCode <= 0) {
            return
        }
        XHLog.i("Application[Lc] ", "添加应用下载任务（%s : %s）", packageName, versionCode)

        // 通知服务器开始下载
        postUpdateStatus(appUpdateTask, 1, 0.0)
        // The entity key is built from package and version, e.g. package com.example.app at
        // version 42 gives "download_com.example.app_42".
        val downloadTask = DownloadTaskEntity(
            appUpdateTask,
            packageName,
            versionCode,
            ZStringUtil.format("download_%s_%d", packageName, versionCode)
        )
        if (addFirst) {
            AppTaskPlugins.downloadApp().pushToHead(downloadTask)
        } else {
            AppTaskPlugins.downloadApp().push(downloadTask)
        }
    }

    /**
     * 下载并安装
     *
     * @param appUpdateTask 软件对象
     * @param callback      downloadCallback
     */
    fun downloadAndInstall(appUpdateTask: AppUpdateTask, callback: DownloadCallback?) {
        // The caller's callback may be null; DownloadAndInstallCallback wraps it together with the
        // task.
        downloadApp(appUpdateTask, DownloadAndInstallCallback(appUpdateTask, callback))
    }

    /**
     * 下载回调downloadCallback链式反应
     * 1. 应用是否需要更新判断 {
     * 无需更新 -> callback.onSuccess
     * 需要更新 -> realDownloadApp
     * }
     *
     * @param appUpdateTask appUpdateTask
     * @param callback      downloadCallback
     */
    private fun downloadApp(appUpdateTask: AppUpdateTask, callback: DownloadCallback?) {
        // The need check posts a status before any download starts, so even pre-downloads show up
        // in the task records.
        val task = processAppUpdateTask(appUpdateTask)
        if (task != null) {
            realDownloadApp(task, callback)
        } else {
            MyLog.i("Download[Lc] ", "当前已是最新版本")
            // An up-to-date app gets onSuccess with code 1 and the same message in both text
            // arguments, with nothing downloaded.
            callback?.onSuccess(1, "当前已是最新版本", "当前已是最新版本")
        }
    }

    /**
     * app程序下载逻辑
     *
     * @param appUpdateTask
     * @param callback
     */
    fun realDownloadApp(appUpdateTask: AppUpdateTask, callback: DownloadCallback?) {
        // URL, MD5 and save path all come from the task, and downloadFromBox gets exactly one
        // interceptor, bound to this task.
        val builder: LRequest.Builder = LRequest.Builder()
            .url(appUpdateTask.downloadUrl)
        builder.setMd5(appUpdateTask.md5)
        builder.setSavePath(appUpdateTask.savePath)
        builder.setDownloadCallback(callback)

        DownloadManager.downloadFromBox(
            builder.build(),
            arrayListOf(DownloadAppInterceptor(appUpdateTask))
        )
    }

    /**
     * 应用安装
     *
     * @param appUpdateTask 任务
     */
    fun updateApp(appUpdateTask: AppUpdateTask) { // 当前安装
        // Status 23 is posted before the foreground check, so a deferred install still shows
        // status 23 followed by 25.
        postUpdateStatus(appUpdateTask, 23, 0.0)
        // An app in the foreground is not installed: only status 25 is posted, and nothing here
        // schedules another attempt.
        if (TextUtils.equals(appUpdateTask.packageName, ApplicationManager.getTopAppPkg())) {
            MyLog.d("Application[Lc] ", "应用" + appUpdateTask.packageName + "在前台，暂不安装")
            postUpdateStatus(appUpdateTask, 25, 0.0)
        } else {
            // The work runs on the install thread, so updateApp returns at once and results are
            // known only through the posted statuses.
            ThreadPlugins.runInInstallThread {
                val packageName = appUpdateTask.packageName
                val versionCode = appUpdateTask.versionCode
                val savePath = appUpdateTask.savePath
                MyLog.i("Application[Lc] ", "------------------------------------------------------")
                try {
                    val localPkgInfo = AppUtil.getPackageInfo(
                        XhApplication.getInstance(), packageName
                    )

                    // 存在相同的版本号
                    if (localPkgInfo != null && localPkgInfo.versionCode == versionCode) {
                        MyLog.i("Application[Lc] ", "本地已安装相同版本, 不需要安装($versionCode)")
                        postUpdateStatus(
                            appUpdateTask, 101, 0.0
                        )
                        return@runInInstallThread
                    }
                    val apkInfo = AppUtil.getPackageArchiveInfo(
                        XhApplication.getInstance(),
                        savePath
                    )
                    // An archive that cannot be parsed is deleted, so any later attempt has to
                    // download it again before status 24 is posted.
                    if (apkInfo == null) {
                        val message = "安装文件异常!" + savePath + " (" + packageName + "/" + versionCode + ")"
                        MyLog.w("Application[Lc] ", message)
                        CustomToast.showErrorToast(message)
                        FileUtil.deleteFile(savePath)
                        postUpdateStatus(
                            appUpdateTask, 24, 0.0
                        )
                        return@runInInstallThread
                    }
                    // E.g. archive version 42 against expected 43 for com.example.app gives
                    // "(U/S:42/43)com.example.app".
                    val infoDesc =
                        "(U/S:" + apkInfo.versionCode + "/" + versionCode + ")" + packageName
                    // 安装文件版本号不匹配
                    if (apkInfo.versionCode != versionCode) {
                        val message = "安装文件版本号不匹配$infoDesc"
                        MyLog.w("Application[Lc] ", message)
                        CustomToast.showErrorToast(message)
                        FileUtil.deleteFile(savePath)
                        postUpdateStatus(
                            appUpdateTask, 24, 0.0
                        )
                        return@runInInstallThread
                    }
                    MyLog.i("Application[Lc] ", "安装文件版本号匹配$infoDesc")
                    // True means only that the install call was accepted. False leads to an
                    // uninstall of the package and status 24, and the install is not repeated in
                    // this method.
                    if (installApp(localPkgInfo, appUpdateTask)) {
                        MyLog.i("Application[Lc] ", "调用安装成功, 等待最终安装结果 $packageName")
                    } else {
                        MyLog.w("Application[Lc] ", "应用安装失败($packageName), 尝试删除并重试安装")
                        unInstallApp(packageName)
                        postUpdateStatus(
                            appUpdateTask, 24, 0.0
                        )
                    }
                } finally {
                    // The finally block also runs on the return@runInInstallThread exits inside
                    // try, so the closing separator is always logged.
                    MyLog.i("Application[Lc] ", "------------------------------------------------------")
                }
            }
        }
    }

    /**
     * Returns false without posting a status when the path or package name is empty, or when a
     * system install is asked for on a device without root.
     */
    internal fun installApp(localInfo: PackageInfo?, appUpdateTask: AppUpdateTask): Boolean {
        val savePath = appUpdateTask.savePath
        val packageName = appUpdateTask.packageName
        val versionCode = appUpdateTask.versionCode
        MyLog.i("Application[Lc] ", "开始安装:$packageName($versionCode) >>  $savePath")
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(packageName)) {
            return false
        }
        val result: Boolean
        // 2 表示安装为系统应用
        if (appUpdateTask.installPosition != 2) {
            // A null local info counts as version 0, so a missing app always takes the install
            // branch. E.g. local 50 against target 48 is a rollback: the installed app is removed,
            // status 25 is posted and true is returned without installing the file.
            if ((localInfo?.versionCode ?: 0) > versionCode) {
                MyLog.i(
                    "Application[Lc] ",
                    packageName + " 版本回退: 本地版本" + localInfo?.versionCode.toString() + ", 需要更新版本" + versionCode
                )
                BaseProcessorCompat.getInstance().unInstallApk(packageName)
                postUpdateStatus(appUpdateTask, 25, 0.0)
                result = true
            } else {
                // An equal or higher target posts 21 first, and the result is whatever installApk
                // returns.
                postUpdateStatus(appUpdateTask, 21, 0.0)
                result = BaseProcessorCompat.getInstance().installApk(savePath)
            }
        } else {
            // Without root the system install stops here; updateApp then uninstalls the package
            // and posts 24.
            if (!ZCommand.isRoot()) {
                MyLog.e(
                    "Application[Lc] ",
                    "需要安装系统应用，但是设备未root,不执行"
                )
                return false
            }
            postUpdateStatus(appUpdateTask, 21, 0.0)
            result = RootSysProcess.installSystemApp(savePath, packageName)
        }
        return result
    }

    /**
     * 1. 卸载应用
     * 2. 卸载系统应用
     * 执行卸载，并且等待结果
     *
     * @param packageName
     */
    internal fun unInstallApp(packageName: String): Boolean {
        // 应用本来就不存在
        if (XHStringUtil.isEmpty(packageName) || ApplicationManager.getAppShortcut(packageName) == null) {
            return true
        }
        // System apps are removed through the root process and others through the regular
        // uninstall. The boolean is returned as is, and an absent or empty package counts as
        // already removed.
        val uninstalled: Boolean
        if (ApplicationManager.isSystemApp(packageName)) {
            XHLog.i("Application[Lc] ", "%s是系统应用, 执行命令 删除 apk文件", packageName)
            uninstalled = RootSysProcess.unInstallSystemApp(packageName)
        } else {
            XHLog.i("Application[Lc] ", "删除应用 packageName(%s)", packageName)
            uninstalled = BaseProcessorCompat.getInstance().unInstallApk(packageName)
        }
        return uninstalled
    }

    /**
     * 通知应用安装
     */
    @JvmStatic
    fun notifyDAI() {
        // Unlike executeAppUpdateTask, this calls notifyExecute, and it does so only when the
        // interceptor is idle.
        if (DownloadAppInterceptor.isIdle()) {
            AppTaskPlugins.downloadApp().notifyExecute()
        }
    }

    /**
     * 修改任务状态
     *
     * @param appUpdateTask  任务
     * @param updateStatus   更新状态
     * @param progress       当前进度
     */
    internal fun postUpdateStatus(
        appUpdateTask: AppUpdateTask, updateStatus: Int, progress: Double
    ) {
        val packageName = appUpdateTask.packageName
        val versionCode = appUpdateTask.versionCode
        // A negative progress skips the UI post but the status is still saved. The value is
        // truncated by toInt, e.g. 99.9 posts 99.
        if (progress >= 0) {
            appProgressHandler.post(packageName, updateStatus, progress.toInt())
        }

        // 进度更新，不保存
        if (updateStatus != 13) {
            // Set in the order posted; the io thread saves the task as it is then.
            appUpdateTask.status = updateStatus
            // The task object itself is saved, not a copy taken here. For remote tasks, the status
            // record for this package and version (or a new one when none is stored) is filled
            // from the task and saved, then an upload is triggered.
            ThreadPlugins.runInIoThread {
                val appModel: AppModel = ModelFactory.getAppModel()

                // 保存本地安装记录
                appModel.saveAppUpdateTask(appUpdateTask)

                // 远程任务状态更新
                if (appUpdateTask.isRemoteTask) {
                    val appUpdateStatus: AppUpdateStatus =
                        appModel.getAppUpdateStatus(
                            packageName,
                            versionCode
                        ) ?: AppUpdateStatus()
                    appUpdateStatus.fromTask(appUpdateTask)
                    appModel.saveAppUpdateStatus(appUpdateStatus)
                    AppTaskPlugins.notifyUploadAppUpdateResult()
                }
            }
        }
    }

    /**
     * 修改任务状态
     *
     * @param packageName    包名
     * @param versionCode    最终版本号
     * @param updateStatus   更新状态
     * @param progress       当前进度
     */
    @JvmStatic
    fun postUpdateStatus(
        packageName: String, versionCode: Int, updateStatus: Int, progress: Double
    ): Unit {
        // The stored task is looked up by package name alone. Its current version becomes
        // oldVersionCode and the caller's version replaces it before the save, e.g. a stored 42
        // with an incoming 43 saves old 42 and new 43.
        val appUpdateTask = ModelFactory.getAppModel().getAppUpdateTask(packageName)
        if (appUpdateTask != null) {
            appUpdateTask.oldVersionCode = appUpdateTask.versionCode
            appUpdateTask.versionCode = versionCode
            postUpdateStatus(appUpdateTask, updateStatus, progress)
        } else {
            // When no task is stored, only the UI progress is posted and nothing is saved or
            // uploaded.
            if (progress >= 0) {
                appProgressHandler.post(packageName, updateStatus, progress.toInt())
            }
        }
    }

    @JvmStatic
    fun getUpdateTask(packageName: String): AppUpdateTask? {
        return ModelFactory.getAppModel().getAppUpdateTask(packageName)
    }

    /**
     * 卸载结果或安装结果更新
     *
     * @param packageName 包名
     * @param updateType  安装类型
     */
    @JvmStatic
    fun postInstallStatus(packageName: String, versionCode: Int, updateType: Int) {
        // Runs on the io thread. The install record moves its version into oldVersionCode, stamps
        // the current time, sets uploadStatus 1 and then triggers the install-result upload.
        ThreadPlugins.runInIoThread {
            val appModel = ModelFactory.getAppModel()
            val installedStatus = appModel.getAppInstalledStatus(packageName)
            installedStatus.oldVersionCode = installedStatus.versionCode
            installedStatus.versionCode = versionCode
            installedStatus.type = updateType // 安装结果
            installedStatus.changeAt = System.currentTimeMillis()
            installedStatus.uploadStatus = 1
            appModel.saveAppInstalledStatus(installedStatus)
            AppTaskPlugins.notifyUploadAppInstallResult()
        }
    }

    /**
     *  检查当前应用或桌面是否需要更新
     * @param appName
     * @param packageName
     * @param versionCode
     * @return
     */
    fun checkSelfOrLauncher(
        appName: String, packageName: String, versionCode: Int
    ): Boolean { // 客户端没有软件更新权限
        // Returns true only when the permission is granted, the user type matches and the
        // installed version differs from the given one.
        if (!Permission.checkPermission(Permission.AUTO_UPDATE_LAUNCHER)) {
            XHLog.i("Application[Lc] ", "跳过更新,客户端没有更新$appName 权限")
            return false
        }
        if (!LauncherUtil.isUserTypeMatched()) {
            return false
        }
        val appModel = ModelFactory.getAppModel()
        // On a mismatch the record gets uploadStatus 0 with both version fields set to the target,
        // and no upload is triggered.
        if (AppUtil.getAppVersionCode(XhApplication.getInstance(), packageName) != versionCode) { // 当前版本不一致
            XHLog.i("Application[Lc] ", "$appName 需要更新!")
            val installedStatus = appModel.getAppInstalledStatus(packageName)
            installedStatus.uploadStatus = 0
            installedStatus.oldVersionCode = versionCode
            installedStatus.versionCode = versionCode
            appModel.saveAppInstalledStatus(installedStatus)
            return true
        } else { // 当前为相同版本
            XHLog.i("Application[Lc] ", "$appName 版本相同不必更新！")
            val installedStatus = appModel.getAppInstalledStatus(packageName)
            // A record already at uploadStatus 3 is left as it is. Any other record is set to type
            // 2 and uploadStatus 1 and uploaded, and the method still returns false.
            if (installedStatus.uploadStatus != 3) {
                installedStatus.versionCode = versionCode
                installedStatus.type = 2
                installedStatus.uploadStatus = 1
                appModel.saveAppInstalledStatus(installedStatus)
                AppTaskPlugins.notifyUploadAppInstallResult()
            }
        }
        return false
    }

    /**
     * 开启预下载
     *
     * @param appUpdateTask appUpdateTask
     */
    fun preDownloadApp(appUpdateTask: AppUpdateTask) {
        LogUtils.i(
            "Download[Lc] ",
            "开始应用预下载(" + appUpdateTask.packageName + " : " + appUpdateTask.versionCode + ")"
        )
        // 盒子不可用时不预下载
        if (!BoxManager.isBoxEnable()) {
            LogUtils.i("Download[Lc] ", "开始应用预下载(当前盒子不可用，取消预下载)")
            return
        }
        downloadApp(appUpdateTask, PreDownloadCallback(appUpdateTask))
    }
}
