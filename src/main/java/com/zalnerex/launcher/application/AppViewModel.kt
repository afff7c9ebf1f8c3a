/*
 * Loads the apps to show, splits them into screen-sized pages for appPagerList, and then runs a
 * chained startup update sequence. loadAppPagesAndUpdateAll starts it: paging, then checkBox, then
 * checkAppUpdate, then updateLauncherShell, which goes either to updateLauncher or, through its
 * download callbacks, straight to afterUpdateLauncher. Each step starts the next from its
 * doFinally or callback, so a failed step still lets the sequence continue. showProgress and
 * hideProgress bracket each step, errors are posted to errorMessage, and Rx subscriptions are tied
 * to compositeDisposable. doRules separately pulls firewall rules and configs, applies them, and
 * for a student launcher handles the app blacklist.
 */
package com.zalnerex.launcher.application

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.application.util.AppTaskPlugins
import com.zalnerex.launcher.application.util.AppUpdateManager
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.data.entity.AppInfo
import com.zalnerex.launcher.common.data.entity.AppUpdateTask
import com.zalnerex.launcher.common.device.DeviceSupportCompat
import com.zalnerex.launcher.common.download.DownloadCallback
import com.zalnerex.launcher.common.model.AppModel
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.process.compat.BaseProcessorCompat
import com.zalnerex.launcher.common.sdk.proxy.PolicyManager
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.common.util.app.SpecialApp
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.common.util.plugins.rx.MySingleObserver
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.box.BoxManager
import com.zalnerex.launcher.component.firewall.FirewallData
import com.zalnerex.launcher.component.firewall.FirewallManager
import com.zalnerex.service.ServiceCallback
import com.zalnerex.service.ServiceStatus
import com.zaze.utils.AppUtil
import com.zaze.utils.ZStringUtil
import io.reactivex.MaybeObserver
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AppViewModel(application: Application) : AbsAndroidViewModel(application) {
    /**
     * Single model used for every app list, update-task lookup and save in this class.
     */
    private val appModel: AppModel = ModelFactory.getAppModel()
    /**
     * Each inner list is one page of at most numRows * numColumns entries, as built by
     * loadAppPages.
     */
    val appPagerList: MutableLiveData<List<List<AppInfo>>> = MutableLiveData()
    /**
     * Carries no data; setting it only signals that afterUpdateLauncher has been reached.
     */
    val importUpdateFinished: MutableLiveData<Void> = MutableLiveData()

    /**
     * 加载应用分页并检查更新
     */
    fun loadAppPagesAndUpdateAll() {
        // The progress shown here is hidden in doFinally before checkBox shows its own.
        showProgress("正在加载应用列表, 请稍后!")
        // The app list is read on the IO scheduler and paged on the computation scheduler. Because
        // checkBox runs in doFinally, the update sequence starts even when reading or paging
        // fails.
        Observable.fromCallable{ appModel.needShowAppList }
            .subscribeOn(ThreadPlugins.ioScheduler())
            .observeOn(Schedulers.computation())
            .map { loadAppPages(it) }
            .doFinally {
                hideProgress()
                checkBox()
            }
            .subscribe(MyObserver(compositeDisposable))
    }

    /**
     * 应用更新
     */
    fun requestAppsAndUpdateAppNoSelf() {
        // Fetches the user app list, pages it, then runs the unfinished update tasks. It skips the
        // box, shell and own-package checks done by the full sequence.
        appModel.requestUserAppList(0L)
            .observeOn(Schedulers.computation())
            .map { loadAppPages(it) }
            .observeOn(ThreadPlugins.ioScheduler())
            .map {
                AppUpdateManager.executeAppUpdateTask(appModel.unFinishAppUpdateTask)
            }
            .subscribe(MyObserver(compositeDisposable))
    }

    /**
     * 刷新应用列表
     */
    fun refreshAppList() {
        // Runs synchronously on the caller's thread, unlike the other loaders.
        loadAppPages(appModel.needShowAppList)
    }

    /**
     * Pages are subList views of the local copy, which is not changed after paging, so they stay
     * valid. An empty input with no special or other apps gives an empty page list. rowCount must
     * be positive for the page count to be meaningful.
     */
    private fun loadAppPages(appList: List<AppInfo>) {
        val list = ArrayList(appList)

        // 添加动态特殊应用
        list.addAll(SpecialApp.getSpecialApp())

        // Other apps are added only with this permission and always go after the special apps.
        if (Permission.checkPermission(Permission.SHOW_OTHER_APP)) {
            // 手动添加其他应用
            val otherAppList = ArrayList<AppInfo>()
            ApplicationManager.getOtherAppPkg().forEach {
                // Entries built here carry only the package name; the id, empty name and canDoMore
                // flag are the same for every one of them.
                val appInfo = AppInfo()
                appInfo.id = -20000L
                appInfo.packageName = it
                appInfo.appName = ""
                appInfo.canDoMore = false
                otherAppList.add(appInfo)
            }
            list.addAll(otherAppList)
        }

        // 每页显示的应用数量
        val rowCount = ApplicationManager.invariantDeviceProfile.numRows * ApplicationManager.invariantDeviceProfile.numColumns

        // 切割好的分页数据
        val pages: MutableList<List<AppInfo>> =
            ArrayList()
        //列表大小/你每页显示的数量
        val length = Math.ceil(list.size * 1.0 / rowCount).toInt()
        //遍历将数据切片后放入新的数组。
        for (i in 0 until length) {
            // Example: 4 rows by 5 columns gives rowCount 20. With 45 apps, length is ceil(2.25) =
            // 3. The pages are 0..20, 20..40 and 40..min(20, 5)+40 = 45, so the last page holds 5
            // apps.
            val startIndex = i * rowCount
            val appInfos = list.subList(
                startIndex,
                Math.min(rowCount, list.size - startIndex) + startIndex
            )
            pages.add(appInfos)
        }
        // All pages are published at once, replacing the previous value.
        appPagerList.set(pages)
    }

    /**
     * The next step runs only from onFinish, whatever status is reported, so the app update check
     * waits for the box check.
     */
    private fun checkBox() {
        showProgress("正在检查下载资源...")
        // 检查自研(盒子)资源
        BoxManager.checkBox(object : ServiceCallback.ServerCheck {
            override fun onFinish(status: ServiceStatus) {
                hideProgress()
                // 开始检查应用更新信息
                checkAppUpdate()
            }
        })
    }

    /**
     * Merges server app info into stored update tasks, then moves on to the shell update in
     * doFinally, which also runs on error.
     */
    private fun checkAppUpdate() {
        MyLog.i("Application[Lc] ", "正在检查应用更新状态...")
        showProgress("正在检查应用更新状态...")
        Observable.create(ObservableOnSubscribe<List<AppInfo>> { e ->
            val appList = appModel.appList
            if (appList.isNotEmpty()) {
                // An empty list emits nothing, so toList yields an empty list and
                // saveAppUpdateTasks still runs with no tasks.
                e.onNext(appList)
            }
            e.onComplete()
        })
            .subscribeOn(ThreadPlugins.ioScheduler())
            .flatMap { appList ->
                Observable.fromIterable(appList)
            }
            .map{ appInfo ->
                var appUpdateTask = appModel.getAppUpdateTask(appInfo.packageName)
                // An existing task is refreshed with the new app info rather than replaced. The
                // saved element is whatever preTaskStatus returns for that task.
                if (appUpdateTask == null) {
                    appUpdateTask = AppUpdateTask(appInfo)
                } else {
                    appUpdateTask.initAppInfo(appInfo)
                }
                appUpdateTask.preTaskStatus()
            }
            .toList()
            .map{ appModel.saveAppUpdateTasks(it) }
            .doFinally {
                hideProgress()
                // 检查升级大厅应用
                updateLauncherShell()
            }
            .subscribe(MySingleObserver(compositeDisposable))
    }

    /**
     * If a shell download starts, this method returns and the download callbacks go straight to
     * afterUpdateLauncher. The own-package check in updateLauncher is then skipped for this run.
     * Otherwise updateLauncher runs synchronously.
     */
    private fun updateLauncherShell() {
        XHLog.i("Application[Lc] ", "正在检查(大厅)是否需要更新...")
        showProgress("正在检查(大厅)是否需要更新...")
        // 获取 大厅/桌面 包名
        val packageName = XhApplication.getInstance().launcherShell
        //检测大厅/桌面是否需要升级
        val updateInfo = appModel.getAppUpdateTask(packageName)
        if (updateInfo != null) {
            //处理大厅/桌面升级
            val appName = updateInfo.appName
            // Shadows the outer packageName with the task's own value, which is used by the check
            // and the broadcast.
            val packageName = updateInfo.packageName
            val versionCode = updateInfo.versionCode
            // 是否需要更新
            if (AppUpdateManager.checkSelfOrLauncher(appName, packageName, versionCode)) {
                //开始下载大厅/桌面
                val listener = object : DownloadCallback {
                    override fun onStart(downloadId: Int) {}
                    override fun onProgress(
                        downloadId: Int,
                        total: Double,
                        progress: Double,
                        speed: String?
                    ) {
                        // Percentage example: progress 512 of total 1024 gives 50.0, shown with
                        // one decimal.
                        showProgress(ZStringUtil.format(
                            "%s %s%3.1f%s", appName, "正在下载: ",
                            (progress * 100 / total).toFloat(),
                            "%"
                        ))
                    }

                    override fun onSuccess(
                        downloadId: Int,
                        md5: String?,
                        savePath: String
                    ) {
                        // 下载成功的话校验文件合法
                        val context = XhApplication.getInstance()
                        // A null result means the downloaded file could not be parsed as a
                        // package, which leads to the else branch.
                        val packageInfo: PackageInfo? =
                            AppUtil.getPackageArchiveInfo(context, savePath)
                        // 校验文件可解析, 是否可以安装
                        if (packageInfo != null) {
                            // 发送广播给大厅
                            val sdkSupport = DeviceSupportCompat.getInstance().isSDKSupport
                            val action = "com.zalnerex.launcher.update.install" // 强制安装Launcher
                            // toInstall is true only when the SDK path is unavailable; in that
                            // case installApk is not called here and only the broadcast goes out.
                            val intent = Intent(action)
                            intent.putExtra(
                                "toInstall",
                                !sdkSupport
                            ) // 是否直接安装LauncherShell
                            intent.putExtra("filePath", savePath) // apk路径
                            // The !! throws if the update task has no package name.
                            intent.putExtra("packageName", packageName!!)
                            XhApplication.getInstance().sendBroadcast(intent)

                            // 安装应用的操作, 大厅设置
                            if (sdkSupport) {
                                MyLog.i("Application[Lc] ", "智通云开始更新")
                                if (BaseProcessorCompat.getInstance()
                                        .installApk(savePath)
                                ) {
                                    MyLog.i("Application[Lc] ", "智通云安装成功")
                                } else {
                                    MyLog.e("Application[Lc] ", "智通云安装失败!")
                                    errorMessage.set("智通云安装失败, 请尝试重新安装!!")
                                }
                            }

                            // Every outcome of this callback ends in afterUpdateLauncher, so the
                            // sequence continues after an install failure too.
                            afterUpdateLauncher()
                        } else {
                            // afterUpdateLauncher runs before the error is posted, so its progress
                            // text shows first.
                            afterUpdateLauncher()
                            errorMessage.set("智通云更新失败, 安装包出错!!")
                        }
                    }

                    override fun onFailed(
                        downloadId: Int,
                        errCode: Int,
                        errMsg: String?,
                        localPath: String
                    ) {
                        errorMessage.set("$appName 下载失败...")
                        // A failed download still continues the sequence.
                        afterUpdateLauncher()
                    }
                }
                AppUpdateManager.realDownloadApp(updateInfo, listener)
                // Returning here keeps updateLauncher from running while the download is in
                // flight.
                return
            }
        }
        // 如果进入这里代表有来不需要更新
        XHLog.i("Application[Lc] ", "LauncherShell 不需要更新")
        updateLauncher()
    }

    /**
     * 升级智通云
     */
    private fun updateLauncher() {
        MyLog.i("Application[Lc] ", "检查智通云是否需要更新?")
        val appName = "智通云"
        showProgress("正在检查($appName)是否需要更新...")
        // 获取 智通云 包名
        val packageName = BaseApplication.getInstance().packageName
        //检测升级
        val updateInfo = appModel.getAppUpdateTask(packageName)
        if (updateInfo != null) {
            val versionCode = updateInfo.versionCode
            // 是否需要更新
            if (AppUpdateManager.checkSelfOrLauncher(appName, packageName, versionCode)) {
                //开始下载
                val listener: DownloadCallback = object : DownloadCallback {
                    override fun onStart(downloadId: Int) {}
                    // The format string already includes the app name, so only the percentage and
                    // sign are passed.
                    override fun onProgress(id: Int, total: Double, progress: Double, speed: String?) {
                        showProgress(ZStringUtil.format(
                            "$appName 正在下载: %1.1f%s",
                            (progress * 100 / total).toFloat(),
                            "%"
                        ))
                    }

                    override fun onSuccess(id: Int, md5: String?, savePath: String) {
                        // 下载成功的话校验文件合法
                        val context = XhApplication.getInstance()
                        val packageInfo: PackageInfo? =
                            AppUtil.getPackageArchiveInfo(context, savePath)
                        // 校验文件可解析, 是否可以安装
                        if (packageInfo != null) {
                            // 确认版本是否支持
                            if (!DeviceSupportCompat.getInstance()
                                    .isVersionMatched(packageInfo.versionName ?: "")
                            ) {
                                // Each rejection hides progress, posts an error and continues with
                                // afterUpdateLauncher, without sending the install broadcast.
                                hideProgress()
                                errorMessage.set("需要安装的智通云版本在此设备不可用! : ${packageInfo.versionName}")
                                afterUpdateLauncher()
                                return
                            }
                            // Blocks installing a package older than the device's minimum
                            // supported code.
                            if (packageInfo.versionCode < DeviceSupportCompat.getInstance()
                                    .minSupportVersionCode
                            ) {
                                hideProgress()
                                errorMessage.set("需要安装的智通云版本过旧, 不可回退!")
                                afterUpdateLauncher()
                                return
                            }

                            // 安装应用的操作
                            val sdkSupport = DeviceSupportCompat.getInstance().isSDKSupport
                            // Shown before the install, which can take long on the SDK path.
                            showProgress("正在努力安装智通云, 可能耗时较长, 请耐心等待...")
                            // 发送广播给大厅
                            val action = "com.zalnerex.launcher.update.install" // 强制安装Launcher
                            val intent = Intent(action)
                            intent.putExtra(
                                "toInstall",
                                !sdkSupport
                            ) // 是否直接安装LauncherShell
                            intent.putExtra("filePath", savePath)
                            intent.putExtra("packageName", packageName)
                            XhApplication.getInstance().sendBroadcast(intent)

                            // 安装操作
                            if (sdkSupport) {
                                MyLog.i("Application[Lc] ", "智通云开始更新")
                                if (BaseProcessorCompat.getInstance().installApk(savePath)) {
                                    MyLog.i("Application[Lc] ", "智通云安装成功")
                                } else {
                                    MyLog.e("Application[Lc] ", "智通云安装失败!")
                                    errorMessage.set("智通云安装失败, 请尝试重新安装!!")
                                }
                            }
                            afterUpdateLauncher()
                        } else {
                            afterUpdateLauncher()
                            errorMessage.set("智通云更新失败, 安装包出错!!")
                        }
                    }

                    override fun onFailed(
                        downloadId: Int,
                        errCode: Int,
                        errMsg: String?,
                        localPath: String
                    ) {
                        errorMessage.set("$appName 下载失败...")
                        afterUpdateLauncher()
                    }
                }
                AppUpdateManager.realDownloadApp(updateInfo, listener)

                // Runs right after the download is started, before any download callback, and only
                // when an update is needed.
                ModelFactory.getMessageModel().backupLocalMessageReadStatus()
                return
            }
        }
        // 如果进入这里代表有来不需要更新
        XHLog.i("Application[Lc] ", "$appName 不需要更新")
        // Reached when there is no task for this package or no update is needed.
        afterUpdateLauncher()
    }

    @SuppressLint("CheckResult")
    private fun afterUpdateLauncher() {
        showProgress("正在准备应用更新...")
        // Runs the unfinished update tasks on the IO scheduler. doFinally sends the install and
        // update result notifications whether or not execution succeeds.
        Observable.fromCallable {
            AppUpdateManager.executeAppUpdateTask(appModel.unFinishAppUpdateTask)
        }
            .subscribeOn(ThreadPlugins.ioScheduler())
            .map { it }
            .doFinally{
                // 上传安装接口
                AppTaskPlugins.notifyUploadAppInstallResult()
                AppTaskPlugins.notifyUploadAppUpdateResult()
                hideProgress()
            }
            .subscribe(MyObserver(compositeDisposable))
        // Set right after subscribing, so observers are signalled before the update tasks finish.
        importUpdateFinished.set()
    }

    /**
     * 处理防火墙, rule 和 configs
     */
    fun doRules() {
        // 获取 防火墙规则
        ModelFactory.getFirewallModel().reqFirewallRules(0L)
            .observeOn(ThreadPlugins.ioScheduler())
            .map{
                // 获取 防火墙 配置表版本号
                ModelFactory.getVersionModel().getFirewallConfigVersion()
            }
            .concatMap { version ->
                // 请求防火墙配置
                ModelFactory.getFirewallModel().reqFirewallConfigs(version)
            }
            .doFinally {
                // 防火墙执行
                doFirewallRules()
            }
            .subscribe(MyObserver(compositeDisposable))

        // 学生桌面时
        if (SessionData.isStudentLauncher()) {
            // Runs right away, alongside the asynchronous firewall chain, not after it.
            clearBlackApp()
        }
    }

    /**
     * Data is loaded on the IO scheduler, then processed and executed on the firewall scheduler.
     * executeFirewall runs only after dealFirewallData.
     */
    private fun doFirewallRules() {
        Observable.create<FirewallData> { emitter ->
            val firewallData = FirewallManager.loadFirewallData()
            emitter.onNext(firewallData)
            emitter.onComplete()
        }
            .subscribeOn(ThreadPlugins.ioScheduler())
            .observeOn(ThreadPlugins.firewallScheduler())
            .map{ firewallData: FirewallData ->
                FirewallManager.dealFirewallData(
                    firewallData
                )
            }
            .map{ FirewallManager.executeFirewall() }
            .subscribe(MyObserver(compositeDisposable))
    }

    /**
     * The blacklist is read when the observable is subscribed, on the chosen path's scheduler, not
     * when it is created here.
     */
    private fun clearBlackApp() {
        // 先读取应用黑名单列表
        val observable = Observable.create(ObservableOnSubscribe<HashSet<String>> { e ->
            val appBlackList =
                DeviceSupportCompat.getInstance().appBlackList
            if (appBlackList.isNotEmpty()) {
                // An empty blacklist only completes. In the SDK path the map then never runs, so
                // no app is enabled or disabled.
                e.onNext(appBlackList)
            }
            e.onComplete()
        })

        if (DeviceSupportCompat.getInstance().isSDKSupport) {
            // 支持SDK, 直接调用SDK
            clearBlackAppBySdk(observable)
        } else {
            // root权限 处理
            clearBlackAppByRoot(observable)
        }
    }

    /**
     * SDK 处理
     */
    @SuppressLint("CheckResult")
    private fun clearBlackAppBySdk(observable: Observable<HashSet<String>>) {
        // Example: installed a, b and c, blacklist {a}, whitelist {c}. Then a is disabled, b is
        // enabled and c is left unchanged. Apps missing from both lists are re-enabled on every
        // run.
        observable.subscribeOn(Schedulers.newThread())
            .map { blackApps ->
                // 获取白名单列表
                val needFixAppWhiteList =
                    DeviceSupportCompat.getInstance().fixAppWhiteList
                // 获取已安装的应用
                val apps: List<ApplicationInfo> =
                    ApplicationManager.getInstalledApplications(0)
                val packageNames = apps.map { it.packageName }
                // 循环遍历，列表比对，禁用黑名单中的应用
                for (packageName in packageNames) {
                    // 如果存在, 禁用
                    if (blackApps.contains(packageName)) {
                        PolicyManager.getApplicationPolicyProxy().setDisableApplication(
                            packageName
                        )
                    } else if (!needFixAppWhiteList.contains(packageName)) {
                        PolicyManager.getApplicationPolicyProxy().setEnableApplication(
                            packageName
                        )
                    }
                }
            }
            .subscribe(MyObserver(compositeDisposable))
    }

    /**
     * Root 模式处理
     */
    private fun clearBlackAppByRoot(observable: Observable<HashSet<String>>) {
        showProgress("正在清理系统, 请稍后...")
        // Each blacklisted package name is logged on a new thread.
        observable.subscribeOn(ThreadPlugins.ioScheduler())
            .flatMap { packageNames ->
                Observable.fromIterable(packageNames)
            }
            .observeOn(Schedulers.newThread())
            .map { packageName ->
                MyLog.i("Application[Lc] ", "clearBlackApp : $packageName")
                packageName
            }
            .reduce { s, s2 -> s }
            .doFinally { hideProgress() }
            .subscribe(object : MaybeObserver<String> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(t: String) {
                    MyLog.i("Application[Lc] ", "clearBlackApp finish")
                }

                override fun onError(e: Throwable) {
                    MyLog.e("Application[Lc] ", "clearBlackApp: ${e.message}")
                }

                override fun onComplete() {}
            })
    }

    /**
     * 获取制定页的数据
     */
    fun getPageApp(page: Int): List<AppInfo>? {
        val appLists = appPagerList.get()
        // Returns null when no pages are set yet or the index is out of range. For example, with 3
        // pages, page 3 gives null.
        if (appLists != null && page >= 0 && page < appLists.size) {
            return appLists[page]
        }
        return null
    }

    fun checkUpdateApp() {
        // apkMD5s is read on the IO scheduler.
        Observable.fromCallable{
            val xhApplication = XhApplication.getInstance()
            xhApplication.apkMD5s
        }
        .subscribeOn(ThreadPlugins.ioScheduler())
        .filter { updateNames ->
            XhApplication.getInstance().needUpdate = !updateNames.isEmpty()
            !updateNames.isEmpty()
        }
        .map { updateNames -> updateNames.joinToString(",") }
        .map { appNames ->
            MyLog.i("Application[Lc] ", "检测到 '$appNames' 有更新")

            ""
        }
        .subscribe(MyObserver(compositeDisposable))
    }
}
