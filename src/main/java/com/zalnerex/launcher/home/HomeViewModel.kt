/*
 * Runs the launcher home screen. It pushes session, network, background, advert and download-speed
 * data into LiveData and observable fields for a bound view, and drives a startup chain against
 * the backend models. load() requests the micro-service, and only its completion leads to
 * checkUpdate(). checkUpdate() hands this view model to checkUpdateResult. afterCheckData() and
 * doLast() cover the later steps, and logout() tears the session down. checkDataEntity is the
 * shared state that activate(), doLast() and onLicenseEvent() read; it is never assigned in this
 * class, so license and assist work is skipped while it is null. Most streams subscribe through
 * MyObserver with compositeDisposable, which ties them to this view model.
 */
package com.zalnerex.launcher.home

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.Intent
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils

import com.xh.xhcore.common.http.BaseMicroServer
import com.zalnerex.launcher.App
import com.zalnerex.launcher.R
import com.zalnerex.launcher.application.util.ClearConfigLoader
import com.zalnerex.launcher.application.util.HotfixPatchInfoManager
import com.zalnerex.launcher.assist.AssistManager
import com.zalnerex.launcher.assist.AssistService
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.cache.CacheManager
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.data.entity.AppUpdateExplain
import com.zalnerex.launcher.common.data.entity.EntryImpl
import com.zalnerex.launcher.common.data.entity.MessageEntity
import com.zalnerex.launcher.common.device.DeviceManager
import com.zalnerex.launcher.common.download.DownloadManager
import com.zalnerex.launcher.common.download.SpeedStatistics
import com.zalnerex.launcher.common.event.LicenseEvent
import com.zalnerex.launcher.common.event.WifiEvent
import com.zalnerex.launcher.common.http.RequestHelper
import com.zalnerex.launcher.common.model.AppModel
import com.zalnerex.launcher.common.model.ControlModel
import com.zalnerex.launcher.common.model.MessageModel
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.model.SystemModel
import com.zalnerex.launcher.common.model.VersionModel
import com.zalnerex.launcher.common.network.NetworkType
import com.zalnerex.launcher.common.process.compat.BaseProcessorCompat
import com.zalnerex.launcher.common.sdk.proxy.PolicyManager
import com.zalnerex.launcher.common.util.EncryptUtils
import com.zalnerex.launcher.common.util.LauncherUtil
import com.zalnerex.launcher.common.util.NotificationUtil
import com.zalnerex.launcher.common.util.ProviderUtil
import com.zalnerex.launcher.common.util.PushUtil
import com.zalnerex.launcher.common.util.ZOptional
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.common.util.app.SpecialApp
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.font.FontManager
import com.zalnerex.launcher.common.util.plugins.TaskPlugins
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.DisposablePlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.location.LocationHelper
import com.zalnerex.launcher.control.ControlCurfewThemeFragment
import com.zalnerex.launcher.control.ControlManager
import com.zalnerex.launcher.control.SceneControlManager
import com.zalnerex.launcher.data.CheckDataEntity
import com.zalnerex.launcher.library.advert.AdvertEntity
import com.zalnerex.launcher.router.Postcard
import com.zalnerex.launcher.usercenter.message.MessageManager
import com.zalnerex.provider.core.font.FontEntity
import com.zalnerex.provider.utils.notification.XhNotificationManager
import com.zaze.utils.AppUtil
import com.zaze.utils.FileUtil
import com.zaze.utils.JsonUtil
import com.zaze.utils.ThreadManager
import com.zaze.utils.ZCallback
import com.zaze.utils.ZCommand

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import java.util.concurrent.Callable

class HomeViewModel(application: Application) : AbsAndroidViewModel(application) {
    /**
     * The models are fetched once at construction; three are internal so that other code in the
     * module can reach them through this view model.
     */
    internal var systemModel: SystemModel = ModelFactory.getSystemModel()
    internal var appModel: AppModel = ModelFactory.getAppModel()
    internal var controlModel: ControlModel = ModelFactory.getControlModel()
    private var versionModel:VersionModel = ModelFactory.getVersionModel()
    /**
     * Created on first access, which happens in checkMessage().
     */
    private val messageModel: MessageModel by lazy { createMessageModel() }

    val advertMessage = MutableLiveData<AdvertEntity>()
    val isDebugMode = ObservableBoolean(Permission.isDebugMode())

    val schoolName = ObservableField<String>()
    val userName = ObservableField<String>()
    val userRoles = ObservableField<String>()
    val netStatusRes = MutableLiveData<Drawable>()

    /**
     * These carry no payload. afterCheckData() sets null only to notify observers that pagers and
     * rules must be reloaded.
     */
    val appPagersChanged = MutableLiveData<Void>()
    val appRulesChanged = MutableLiveData<Void>()

    val backgroundFragment = MutableLiveData<Fragment>()
    val foregroundRes = MutableLiveData<Int>()
    val updateExplain = MutableLiveData<AppUpdateExplain>()
    val postcard = MutableLiveData<Postcard>()
    /**
     * Each entry pairs an app display name with its sampled value. Null means sampling has
     * stopped, as set by unRegisterDownloadSpeed().
     */
    val speedSampling = MutableLiveData<List<Map.Entry<String, String>>>()

    internal var checkDataEntity: CheckDataEntity? = null

    /**
     * The text fields are filled at once from cached SessionData, then loadUserInfoTask runs on a
     * worker thread.
     */
    fun loadUserInfo() {
        schoolName.set(SessionData.getSchoolName())
        userName.set(SessionData.getUsername())
        userRoles.set(SessionData.getUserTypeName())

        ThreadPlugins.runInWorkThread(loadUserInfoTask())
    }

    /**
     * The event argument is ignored; the icon depends only on the wifi type cached in SessionData.
     * Any type other than WIFI or MOBILE shows the offline icon.
     */
    fun updateNetStatus(event: WifiEvent?) {
        when (SessionData.getWifiType()) {
            NetworkType.WIFI -> netStatusRes.set(ContextCompat.getDrawable(getApplication<Application>(), R.mipmap.ic_online_wifi))
            NetworkType.MOBILE -> netStatusRes.set(ContextCompat.getDrawable(getApplication<Application>(), R.mipmap.ic_online_mobile))
            else -> netStatusRes.set(ContextCompat.getDrawable(getApplication<Application>(), R.mipmap.ic_offline))
        }
    }

    /**
     * Every call posts a new fragment instance and a colour. The curfew theme pairs its own
     * foreground colour, while the normal background uses a transparent foreground.
     */
    fun loadBackground() {
        if (ControlManager.isInNightForbids()) {
            backgroundFragment.set(ControlCurfewThemeFragment())
            foregroundRes.set(R.color.control_curfew_theme_foreground_color)
        } else {
            backgroundFragment.set(HomeBackgroundFragment())
            foregroundRes.set(R.color.transparent)
        }
    }

    /**
     * The input method, password reset and wake-up response are applied first. checkMicroServer()
     * then starts the asynchronous startup chain.
     */
    fun load() {
        PolicyManager.getRestrictionPolicyProxy().setInputMethod(
            LauncherUtil.getDefaultInputMethod(getApplication<Application>()))

        DeviceManager.resetPassword()

        SpecialApp.wakeUpResponse(getApplication<Application>())

        checkMicroServer()
    }

    /**
     * No observeOn follows subscribeOn, so every stage runs on the multi scheduler. The current
     * versionCode is captured once and passed to both the filter and the result step.
     */
    private fun checkUpdateExplain() {
        val version = App.instance.versionCode
        Observable.fromCallable(checkUpdateExplainSource())
                .subscribeOn(ThreadPlugins.multiScheduler())
                .filter(checkUpdateExplainFilter(version))
                .map {
                    // The app id is wrapped in ZOptional because an RxJava 2 map must not emit
                    // null; a missing app info becomes an empty optional.
                    ZOptional.ofNullable(appModel.getAppInfo(App.instance.packageName)?.appId)
                }
                .map(checkUpdateExplainMapper())
                .map(checkUpdateExplainResult(this, version))
                .subscribe(MyObserver(compositeDisposable))
    }

    /**
     * The progress text is shown before the request. onCompleted is the only path to
     * checkUpdate(), so an error ends the chain with an error message.
     */
    private fun checkMicroServer() {
        showProgress("正在请求微服务...")
        RequestHelper.reqMicroService(object : ZCallback<String>() {
            // The response body is not used; only completion matters.
            override fun onNext(s: String?) {

            }

            override fun onCompleted() {
                hideProgress()
                checkUpdate()
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
                errorMessage.set("获取微服务失败: $message($code)")
            }
        })
    }

    /**
     * Control mode starts before the version request. The security version is read on the io
     * scheduler, then mapped with this view model as context.
     */
    private fun checkUpdate() {
        showProgress("正在检查数据更新...")
        ModelFactory.getControlModel().startControlMode()

        Observable.fromCallable(Callable<Long> {
            versionModel.getAppSecurityVersion()
        }).subscribeOn(ThreadPlugins.ioScheduler())
                .map(checkUpdateResult(this))
                .subscribe(
                        MyObserver(compositeDisposable))
    }

    /**
     * activate() runs before the two signals are posted.
     */
    internal fun afterCheckData() {
        activate()
        appPagersChanged.set(null)
        appRulesChanged.set(null)
    }

    /**
     * Only the first license with type 0 is considered. Nothing happens if there is none, if its
     * key is empty, if the device is rooted, or if the SDK is below M (23). If the pay license is
     * already active, the server is told only when status is 0; for example, status 1 with an
     * active license does nothing. Otherwise the decrypted key is activated locally.
     */
    private fun activate() {// 激活
        checkDataEntity?.also {
            val sdkLicenses = it.sdkLicenses
            // Because also is inline, this return exits activate() itself.
            var license = sdkLicenses?.firstOrNull { l -> l.type == 0 } ?: return
            if (TextUtils.isEmpty(license.key) || ZCommand.isRoot() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            if (PolicyManager.getLicensePolicyProxy().isPayLicenseActived) {
                if (license.status == 0) {
                    systemModel.activeLicense(license.id, null)
                }
            } else {
                PolicyManager.getLicensePolicyProxy().activatePayLicense(
                        EncryptUtils.decrypt(license.key))
            }
        }
    }

    /**
     * The advert is posted only when it parses and total is above zero, so an empty or unparsable
     * reply leaves advertMessage unchanged.
     */
    private fun checkAdvert() {
        systemModel.requestCheckSurvey(object : ZCallback<String>() {

            override fun onNext(s: String?) {
                var result: AdvertEntity? = JsonUtil.parseJson(s, AdvertEntity::class.java)
                if (result != null && result.total > 0) {
                    advertMessage.set(result)
                }
            }

            override fun onCompleted() {

            }
        })
    }

    /**
     * The progress text is set on the calling thread. Everything after it runs on a background
     * thread, and only logoutFinishTask returns to the UI thread.
     */
    fun logout(password: String, isReqLogout: Boolean) {
        progress.value = "登出中..."
        ThreadManager.getInstance().runInBackgroundThread {
            val time = System.currentTimeMillis()
            if (isReqLogout) {
                // The outcome of this request is not observed here; the teardown below goes ahead
                // whatever it returns.
                ModelFactory.getAccountModel().userLogout(SessionData.getUserId())
                        .subscribe()
            }
            val application = getApplication<Application>()
            val context: Context = application
            val intent = Intent(context, AssistService::class.java)
            // The service receives the QUIT action with the immediate flag set.
            intent.putExtra("immediate", true)
            application.startService(intent.setAction("QUIT"))

            MessageManager.clear()
            BaseMicroServer.instance.clearMicroServerMemoryCache()

            NotificationUtil.cancelAll(context)

            // The password is saved before CacheManager.clearUserCache() runs later in this block.
            ModelFactory.getAccountModel().saveLatelyPassword(password)
            TaskPlugins.clearAllTask()
            ProviderUtil.exit()
            DisposablePlugins.clear()
            DownloadManager.stopAll()
            // This comes after tasks, disposables and downloads have been stopped.
            ThreadManager.getInstance().shutdownAll()
            CacheManager.clearUserCache()

            PushUtil.release()
            application.sendBroadcast(Intent("com.zalnerex.third.exit"))
            // Logs the elapsed logout time in milliseconds.
            MyLog.d("Log[Lc] ", "注销耗时：" + (System.currentTimeMillis() - time))
            ThreadPlugins.runInUIThread(logoutFinishTask())
        }
    }

    /**
     * The assist payload is sent only when checkDataEntity is set. The calls after it each start
     * their own request and do not depend on one another.
     */
    fun doLast() {
        checkDataEntity?.let {
            AssistManager.sendAssistMessage(JsonUtil.objToJson(it.assist))
        }
        checkUpdateExplain()
        checkAdvert()
        checkFontConfig()
        checkMessage()

        LocationHelper.start()
        PushUtil.initialize(false)
        SceneControlManager.reqSceneControlData()
        ModelFactory.getResourceUpdateModel().reqConfig(SessionData.getSchoolId())
                .subscribe(MyObserver(compositeDisposable))
        clearUnshelveApps()
        HotfixPatchInfoManager.reqPatchInfo()

        // The click event is recorded only when the notification permission check fails.
        if (!XhNotificationManager.checkPermission()) {
            BuryDetail.onClick("10199")
        }
        // Added to compositeDisposable so it is disposed together with this view model.
        compositeDisposable.add(NotificationUtil.showNoReadNotification(getApplication<Application>()))
    }

    /**
     * The package list is flattened into one emission per package. On the io scheduler, an
     * installed package is uninstalled when it has no app info or its type is 1, and its name is
     * passed on either way. Its data paths are then collected and deleted on the multi scheduler.
     */
    fun clearUnshelveApps() {
        // 获取未上架应用列表
        appModel.reqUnshelveAppList().flatMap {
            Observable.fromIterable(it)
        }.observeOn(ThreadPlugins.ioScheduler())
                .map { packageName ->// 强制卸载
                    if (ApplicationManager.isAppInstalled(packageName)) {
                        val appInfo = appModel.getAppInfo(packageName)
                        if (appInfo == null || appInfo.type == 1) {
                            BaseProcessorCompat.getInstance().unInstallApk(packageName)
                        }
                    }
                    packageName
                }.observeOn(ThreadPlugins.multiScheduler())
                .map {
                    // The HashSet removes duplicates. A path returned by both the db lookup and
                    // the clear config is deleted only once.
                    val dataPaths = HashSet<String>()
                    val appDbDataDir = ApplicationManager.getAppDbDataDir(it)
                    val appFileDataDir = ApplicationManager.getAppFileDataDir(it)
                    val clearConfigPaths = ClearConfigLoader.loadAndCopyConfig(it)
                    dataPaths.addAll(appDbDataDir)
                    dataPaths.addAll(appFileDataDir)
                    dataPaths.addAll(clearConfigPaths)
                    dataPaths
                }.map {
                    // Only paths that still exist are deleted. The stage emits Unit, which
                    // MyObserver receives.
                    for (path in it) {
                        if (FileUtil.exists(path)) {
                            FileUtil.deleteFileByCmd(path)
                        }
                    }
                }.subscribe(MyObserver(compositeDisposable))
    }

    /**
     * The stored message-list version is read on the io scheduler, and concatMap fetches the
     * remote list for that version.
     */
    private fun checkMessage() {
        Observable.fromCallable(Callable {
            versionModel.getMessageListVersion()
        }).subscribeOn(ThreadPlugins.ioScheduler())
                .concatMap(Function<Long, ObservableSource<List<MessageEntity>>> {
                    messageModel.getRemoteMessageList(it)
                }).subscribe(object : MyObserver<List<MessageEntity>>(compositeDisposable) {
                    override fun onNext(result: List<MessageEntity>) {
                        super.onNext(result)
                        MessageManager.initMessage(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        errorMessage.set("获取消息通知失败:\n ${e.message}")
                        // On failure MessageManager is still initialised, with an empty list,
                        // after the error text is set.
                        MessageManager.initMessage(emptyList())
                    }
                })
    }

    /**
     * Only onNext does work, refreshing the fonts; the other overrides just delegate to
     * MyObserver.
     */
    private fun checkFontConfig() {
        systemModel.reqFontConfig()
                .subscribe(object : MyObserver<List<FontEntity>>(compositeDisposable){
                    override fun onComplete() {
                        super.onComplete()
                    }

                    override fun onNext(result: List<FontEntity>) {
                        super.onNext(result)
                        FontManager.refreshFontConfig(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

    /**
     * Failed events are ignored. After success, the first type-0 license with status 0 is reported
     * to the server, and the input method is reapplied whether or not checkDataEntity is set.
     */
    fun onLicenseEvent(event: LicenseEvent) {
        if (event.isSuccess) {
            val context = getApplication<Application>()
            // 有激活码，并且未激活，请求激活
            checkDataEntity?.let {
                val license = it.sdkLicenses?.firstOrNull {
                    l -> l.type == 0 }
                if (license != null && license.status == 0) {
                    systemModel.activeLicense(license.id, null)
                }
            }
            // 商业授权激活成功之后重新配置
            PolicyManager.getRestrictionPolicyProxy().setInputMethod(
                    LauncherUtil.getDefaultInputMethod(context))
        }
    }

    /**
     * Maps package name to app name. It is built from appModel on first use and never rebuilt in
     * this class.
     */
    private var appNames: Map<String, String>? = null

    /**
     * The field is copied to a local so the null check and return work on one value.
     */
    private fun getAppNames(): Map<String, String> {
        var map = appNames
        if (map == null) {
            map = appModel.getAppList().associate {
                it.packageName to it.appName
            }
            appNames = map
        }
        return map
    }

    /**
     * Packages not found in the cached map fall back to a lookup by package name, which returns
     * the given default text when that also fails.
     */
    fun getAppName(packageName: String): String {
        return getAppNames()[packageName] ?: AppUtil.getAppName(XhApplication.mContext, packageName, "未知应用")
    }

    /**
     * An existing listener only causes a log line and is then replaced if a download is running.
     * With no download in progress, no listener is set.
     */
    fun registerDownloadSpeed() {
        if (SpeedStatistics.listener != null) {
            MyLog.d("Debug[Lc] ", "已注册监听")
        }
        if (SpeedStatistics.isDownloading()) {
            SpeedStatistics.listener = object : SpeedStatistics.SpeedSamplingCallback{
                override fun onSampling(datas: Map<String, String>) {
                    // Each sample turns package-keyed values into entries keyed by display name;
                    // for example, an entry for a known package shows that app's name with the
                    // same value.
                    speedSampling.set(datas.map {
                        entry -> EntryImpl(getAppName(entry.key), entry.value)
                    })
                }

                // When sampling finishes, the listener is removed and null is posted.
                override fun onFinish() {
                    unRegisterDownloadSpeed()
                }
            }
        } else {
            MyLog.d("Log[Lc] ", "当前没有下载任务")
        }
    }

    /**
     * Clears the shared listener, which may belong to any caller, and posts null so observers stop
     * showing speeds.
     */
    fun unRegisterDownloadSpeed() {
        if (SpeedStatistics.listener != null) {
            SpeedStatistics.listener = null
        }
        speedSampling.set(null)
    }

    /**
     * The event content is not used; the background is simply reloaded.
     */
    fun onThemeChanged(event: com.zalnerex.launcher.common.event.ThemeChangedEvent) {
        loadBackground()
    }

}
