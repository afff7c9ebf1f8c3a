/*
 * Runs the home screen: it builds the data-bound layout and turns LiveData from HomeViewModel and
 * AppViewModel into fragment swaps, dialogs, navigation and finishing. EventBus subscribers pass
 * push messages and license, theme, token and return-to-top events to those view models or to a
 * storage dialog. init must run first, since it creates both view models, registers with EventBus
 * and binds the assist and log services. onDestroy undoes these steps and then kills other listed
 * app processes, while onResume and onPause tell MessageManager whether this screen is on top.
 */
package com.zalnerex.launcher.home

import android.app.ActivityManager
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHAppUtil
import com.zalnerex.launcher.R
import com.zalnerex.launcher.application.AppViewModel
import com.zalnerex.launcher.application.util.AppUpdateManager
import com.zalnerex.launcher.assist.AssistManager
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.data.entity.AppUpdateExplain
import com.zalnerex.launcher.common.download.DownloadManager
import com.zalnerex.launcher.common.event.LicenseEvent
import com.zalnerex.launcher.common.event.PushMsgEvent
import com.zalnerex.launcher.common.event.ReturnTopEvent
import com.zalnerex.launcher.common.event.ThemeChangedEvent
import com.zalnerex.launcher.common.event.TokenRefreshEvent
import com.zalnerex.launcher.common.util.CheckDataUtil
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.util.ext.transactAllowingStateLoss
import com.zalnerex.launcher.common.widget.dialog.CustomDialog
import com.zalnerex.launcher.common.widget.dialog.DialogFactory
import com.zalnerex.launcher.component.ext.onClick
import com.zalnerex.launcher.databinding.HomeActBinding
import com.zalnerex.launcher.log.LogService
import com.zalnerex.launcher.push.PrepareAppUpgradeNotification
import com.zalnerex.launcher.router.Postcard
import com.zalnerex.launcher.router.ZRouter
import com.zalnerex.launcher.router.anno.Router
import com.zalnerex.launcher.usercenter.message.MessageDialogUtils
import com.zalnerex.launcher.usercenter.message.MessageManager
import com.zaze.utils.JsonUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Router(path = "/app/home")
class HomeActivity : AbsActivity() {

    /**
     * Assigned in initViewModel; any access before init runs throws, since the property is
     * lateinit.
     */
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var appViewModel: AppViewModel

    /**
     * Created on the first return-to-top event that finds storage full, then reused and dismissed
     * in onDestroy.
     */
    private var storageFullDialog: CustomDialog? = null
    /**
     * Held so onDestroy can unbind the log service; null means it is not bound.
     */
    private var logServiceConnection: ServiceConnection? = null

    override fun init(savedInstanceState: Bundle?) {
        // Must come before the binding below, which reads homeViewModel.
        initViewModel()
        val homeActBinding = DataBindingUtil.setContentView<HomeActBinding>(this@HomeActivity, R.layout.home_act)
        homeActBinding.lifecycleOwner = this
        homeActBinding.homeViewModel = homeViewModel
        DownloadManager.start()
        // Paired with the unregister in onDestroy; the @Subscribe methods receive nothing before
        // this call.
        EventBus.getDefault().register(this@HomeActivity)
        initService()
        findViewById<TextView>(R.id.homeAdvertisement).setOnClickListener { showToast(R.string.tip_resource_center) }
        val constraintLayout = findViewById<ConstraintLayout>(R.id.homeContentCl)
        // A click anywhere on the content area tells the view model to stop tracking download
        // speed.
        constraintLayout.onClick { homeViewModel.unRegisterDownloadSpeed() }
        homeViewModel.load()
    }

    override fun onPause() {
        super.onPause()
        MessageManager.setHomeActivityTop(false)
    }

    override fun onResume() {
        super.onResume()
        MessageManager.setHomeActivityTop(true)
        // Runs on every return to the foreground, so background and update checks are refreshed
        // each time, not only at creation.
        homeViewModel.loadBackground()
        appViewModel.checkUpdateApp()
    }

    private fun initViewModel() {
        homeViewModel = obtainViewModel(HomeViewModel::class.java)
                .apply {
                    // Null fragments are ignored; state-loss is allowed so a replace posted while
                    // the state is saved does not throw.
                    backgroundFragment.observe(this@HomeActivity, Observer { fragment ->
                        fragment?.let {
                            supportFragmentManager.transactAllowingStateLoss {
                                replace(R.id.homeBackgroundLayout, it)
                            }
                        }
                    })
                    foregroundRes.observe(this@HomeActivity, Observer {
                        it?.let {
                            findViewById<FrameLayout>(R.id.homeForegroundLayout).setBackgroundResource(it)
                        }
                    })
                    progress.observe(this@HomeActivity, Observer { this@HomeActivity.progress(it) })
                    errorMessage.observe(this@HomeActivity, Observer { this@HomeActivity.showError(it) })
                    advertMessage.observe(this@HomeActivity, AdvertMessageObserver(this@HomeActivity))
                    // Refers to appViewModel, which is assigned further down; LiveData delivers
                    // only once the owner is started, which is after init has finished.
                    appPagersChanged.observe(this@HomeActivity, Observer { appViewModel.loadAppPagesAndUpdateAll() })
                    appRulesChanged.observe(this@HomeActivity, Observer { appViewModel.doRules() })
                    updateExplain.observe(this@HomeActivity, Observer {
                        it?.let { this@HomeActivity.showLauncherUpdateExplain(it) }
                    })
                    postcard.observe(this@HomeActivity, Observer {
                        it?.let { it.navigate(this@HomeActivity) }
                    })
                    // Any value emitted here closes the activity, whatever its content.
                    finish.observe(this@HomeActivity, Observer { this@HomeActivity.finish() })
                }


        appViewModel = obtainViewModel(AppViewModel::class.java).apply {
            progress.observe(this@HomeActivity, Observer { this@HomeActivity.progress(it) })
            errorMessage.observe(this@HomeActivity, Observer { this@HomeActivity.showError(it) })
            // Chains the two view models: when AppViewModel finishes its import and update,
            // HomeViewModel runs its last step.
            importUpdateFinished.observe(this@HomeActivity, Observer { homeViewModel.doLast() })
        }

        //消息提醒
        MessageManager.messageShow.observe(this@HomeActivity, Observer {
            if (it != null) {
                MessageDialogUtils.showMessageDialog(this@HomeActivity, it)
            }
        })
    }

    private fun showLauncherUpdateExplain(appUpdateExplain: AppUpdateExplain) {
        val view = View.inflate(this, R.layout.app_dialog_update_explain, null)
        val dialog = Dialog(this, R.style.TransparentDialog)
        dialog.setContentView(view)
        // Back and outside taps cannot close the dialog; only the tvSure listener is given the
        // dialog.
        dialog.setCancelable(false)
        val versionName = XHAppUtil.getVersionName()
        var tv: TextView = view.findViewById(R.id.tvTitle)
        // Drops the last 10 characters of the version name before adding the title suffix; e.g. a
        // 14-character name keeps 4 characters, while "1.0.0" gives max(-5, 0) = 0 and only the
        // suffix remains.
        tv.setText(versionName.substring(0, Math.max(versionName.length - 10, 0)) + "版本更新说明")
        tv = view.findViewById(R.id.tvContent)
        tv.setText(appUpdateExplain.explain)
        tv = view.findViewById(R.id.tvHint)
        tv.setText(appUpdateExplain.assist)
        tv = view.findViewById(R.id.tvSure)
        tv.setOnClickListener(UpdateExplainClickListener(dialog))
        dialog.show()
    }

    private fun initService() {
        // The application context is used for the assist binding, and onDestroy passes the same
        // context to unBindAssist.
        AssistManager.bindAssist(applicationContext)
        val connection: ServiceConnection = InitServiceConnection()
        // BIND_AUTO_CREATE starts the log service if needed and keeps it alive while this binding
        // lasts.
        this.bindService(Intent(
                this@HomeActivity, LogService::class.java),
                connection,
                android.content.Context.BIND_AUTO_CREATE)
        logServiceConnection = connection
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@HomeActivity)
        // Dismissing here keeps a showing storage dialog from outliving the activity's window.
        storageFullDialog?.dismiss()
        AssistManager.unBindAssist(applicationContext)
        val connection = logServiceConnection
        if (connection != null) {
            unbindService(connection)
            logServiceConnection = null
        }
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcessInfoList = activityManager.runningAppProcesses
        if (null != appProcessInfoList) {
            // Every process in the list except this one is killed; a null list skips the loop.
            for (i in appProcessInfoList
                    .indices) {
                if (android.os.Process.myPid() != appProcessInfoList[i].pid) {
                    android.os.Process.killProcess(appProcessInfoList[i].pid)
                }
            }
        }
    }


    /**
     * 处理收到的推送
     *
     * @param pushMsgEvent 收到的推送信息
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun dealPushMsgEvent(pushMsgEvent: PushMsgEvent) {
        // Runs on an EventBus background thread, so these view model calls do not run on the main
        // thread; unknown actions fall through the when and do nothing.
        val action = pushMsgEvent.type
        val payload = pushMsgEvent.payload
        LogUtils.d("PushMsg[Lc] ", "action : $action, payload : $payload")
        when (action) {
            "app-upgrade" -> appViewModel.requestAppsAndUpdateAppNoSelf()
            "update-app-list" -> appViewModel.refreshAppList()
            "app-upgrade-prepare" -> {
                // If parsing yields null, the let block is skipped and nothing is pre-downloaded.
                val prepareAppUpdateNotification = JsonUtil.parseJson<PrepareAppUpgradeNotification>(pushMsgEvent.payload, PrepareAppUpgradeNotification::class.java)
                prepareAppUpdateNotification?.let {
                    val preDownloadTask = it.transformAppUpdateTask()
                    AppUpdateManager.preDownloadApp(preDownloadTask)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLicenseEvent(licenseEvent: LicenseEvent) {
        // The main-thread subscribers below only forward their event to the view model or reload
        // it.
        homeViewModel.onLicenseEvent(licenseEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeEvent(themeChangedEvent: ThemeChangedEvent) {
        homeViewModel.onThemeChanged(themeChangedEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealReturnTop(returnTopEvent: ReturnTopEvent) {
        // Nothing happens unless the sdcard check reports it full; the dialog's positive button
        // opens the storage route.
        if (CheckDataUtil.checkSdcardIsFull()) {
            // The dialog is built once and shown again on later events, not rebuilt.
            if (storageFullDialog != null) {
                storageFullDialog?.show()
            } else {
                storageFullDialog = DialogFactory.createStorageFullDialog()
                        .positiveListener(object : CustomDialog.PositiveListener {
                            override fun onPositive() {
                                ZRouter.build("/application/storage").navigate(this@HomeActivity)
                            }
                        })
                        .build(this@HomeActivity)
                storageFullDialog?.show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tokenRefresh(tokenRefreshEvent: TokenRefreshEvent) {
        // A refreshed token triggers the same full load that init performs.
        homeViewModel.load()
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Only intents with the logout flag set act; a missing password becomes an empty
            // string and reqLogout defaults to false.
            if (intent.getBooleanExtra("logout", false)) {
                val password = intent.getStringExtra("password")
                val isLogoutWillShutdown = intent.getBooleanExtra("reqLogout", false)
                homeViewModel.logout(password ?: "", isLogoutWillShutdown)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Every key-down is reported as handled, so the activity's default key handling never
        // runs.
        return true
    }
}
