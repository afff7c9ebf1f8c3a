/*
 * Runs the launcher's startup work and then decides which screen comes next. The work runs once on
 * the IO scheduler: it pre-initialises the database, clears deprecated data, sets up the firewall,
 * applies saved network lines and checks old storage files. It then starts location on the main
 * thread and waits one second on the multi scheduler. In doFinally, router() picks a destination
 * and posts a Postcard into the router LiveData, which the welcome activity observes.
 */
package com.zalnerex.launcher.library.welcome

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.SystemClock
import android.text.TextUtils

import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.launcher.App
import com.zalnerex.launcher.application.util.AppStorageCache
import com.zalnerex.launcher.cache.net.NetworkLineConfig
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.config.Configuration
import com.zalnerex.launcher.common.data.BaseLocalDataSource
import com.zalnerex.launcher.common.device.DeviceManager
import com.zalnerex.launcher.common.device.DeviceSupportCompat
import com.zalnerex.launcher.common.util.CheckDataUtil
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.firewall.FirewallManager
import com.zalnerex.launcher.component.location.LocationHelper
import com.zalnerex.launcher.router.Postcard
import com.zalnerex.launcher.router.ZRouter
import com.zalnerex.launcher.user.signature.SignatureDataUtil
import com.zaze.utils.ZCommand

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class WelcomeViewModel(application: Application) : AbsAndroidViewModel(application) {

    /**
     * Receives one destination per welcome() run, set from router().
     */
    val router = MutableLiveData<Postcard>()

    fun welcome() {
        LogUtils.i("Debug[Lc] ", "Welcome to 智通云")

        // Emits a single Unit, so each map stage below runs exactly once.
        Observable.create<Unit> { emitter ->
            //预初始化数据库
            BaseLocalDataSource.preInitDb()
            CheckDataUtil.clearDeprecatedData()

            //初始化防火墙
            initFirewall()
            // Replaces the default Configuration URLs with saved custom lines before routing
            // happens.
            loadHistoryNetworkLine()

            //兼容旧文件
            AppStorageCache.checkOldFile()
            emitter.onNext(Unit)
            emitter.onComplete()
        }
                .subscribeOn(ThreadPlugins.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Runs on the main thread because of the observeOn above; its result is passed
                    // on, but the next stage ignores it.
                    LocationHelper.start()
                }
                .observeOn(ThreadPlugins.multiScheduler())
                .map {
                    // Holds the welcome screen for at least one second after setup before routing.
                    SystemClock.sleep(1000)
                }
                .doFinally {
                    // doFinally runs after completion, after an error or on disposal, so a failing
                    // setup step still leads to a route.
                    router()
                }
                .subscribe(MyObserver(compositeDisposable))
    }

    /**
     * Null or empty saved values leave the defaults untouched. A non-empty launcher URL replaces
     * the whole httpUrlArray with a one-entry array.
     */
    private fun loadHistoryNetworkLine(){
        //加载自定义线路
        val customApiUrl = NetworkLineConfig.getCustomLauncherUrl()
        if (!TextUtils.isEmpty(customApiUrl)) {
            Configuration.httpUrlArray = arrayOf(customApiUrl)
        }
        //加载自定义微流量网址
        val customMicroUrl = NetworkLineConfig.getCustomMicroUrl()
        if (!TextUtils.isEmpty(customMicroUrl)) {
            Configuration.microUrl = customMicroUrl
        }
    }

    /**
     * Does nothing unless the device is rooted or is one of the two supported device kinds; when
     * it runs, the policy is loaded and applied before it is executed.
     */
    private fun initFirewall() {
        // 判断权限, root或已支持的设备
        if (ZCommand.isRoot() || DeviceSupportCompat.getDeviceSupport().isLenOvoSupportDevice || DeviceSupportCompat.getDeviceSupport().isHuaWeiSupportDevice) {
            MyLog.i("Firewall[Lc] ", "初始化防火墙")
            // 加载防火墙策略
            FirewallManager.dealFirewallData(FirewallManager.loadFirewallData())
            // 执行防火墙
            FirewallManager.executeFirewall()
        }
    }

    /**
     * 判断用户状态
     */
    fun router() {
        // All four checks must pass for the home page; for example, logged in and signed but with
        // WLAN unavailable goes to login.
        if (SessionData.isLogin()
                && !SignatureDataUtil.isNotSignature()
                && App.instance.networkType.isWlanAvailable
                && DeviceManager.isAdminActive) {
            // 进入主页
            set(router, ZRouter.build("/app/home"))
        } else {
            //进入登录页
            set(router, ZRouter.build("/user/login"))
        }
    }
}
