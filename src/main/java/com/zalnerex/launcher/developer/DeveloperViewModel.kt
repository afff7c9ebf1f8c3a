/*
 * Builds the developer actions shown by DeveloperActivity, each a DebugBean whose click listener
 * makes device-management calls. load rebuilds the shared list in a fixed order and publishes it
 * through dataList. The reset action lifts restrictions through the PolicyManager proxies and logs
 * each result. The delete action uninstalls this app. The wipe action either asks for confirmation
 * through tipDialog or, without an active device admin, signals activite so the screen can request
 * admin rights.
 */
package com.zalnerex.launcher.developer

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.view.View
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.constants.FilePath
import com.zalnerex.launcher.common.device.DeviceManager
import com.zalnerex.launcher.common.device.DeviceSupportCompat
import com.zalnerex.launcher.common.sdk.proxy.PolicyManager
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.widget.dialog.CustomDialog
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.firewall.FirewallManager
import com.zalnerex.launcher.debug.DebugBean
import com.xh.xhcore.common.http.strategy.LogUtils
import com.zaze.utils.AppUtil
import com.zaze.utils.FileUtil
import com.zaze.utils.ZCommand

class DeveloperViewModel(application: Application) : AbsAndroidViewModel(application) {
    /**
     * Reused across load calls and cleared first, so repeated loads never duplicate entries.
     */
    private val list = mutableListOf<DebugBean>()
    val dataList = MutableLiveData<List<DebugBean>>()
    val activite = MutableLiveData<List<DebugBean>>()

    fun load() {
        list.clear()
        // The order here is the display order: reset, then delete, then wipe. Reset gets type 0
        // and the other two get type 1.
        add(resetAll(), 0)
        add(deleteLauncher(), 1)
        add(wipe(), 1)
        // Publishes only after all three entries are added, so observers get the complete list in
        // one update.
        dataList.set(list)
    }

    fun resetAll(): DebugBean {
        return DebugBean("一键还原", onClickListener = View.OnClickListener {
            MyLog.e("SDK[Lc] ", "执行一键还原")
            // Download and launcher backup files are deleted before any policy call is made.
            FileUtil.deleteFile(FilePath.DOWNLOAD_DIR)
            FileUtil.deleteFile(FilePath.BAK_LAUNCHER_PATH)

            val restrictionPolicyProxy = PolicyManager.getRestrictionPolicyProxy()
            val appProxy = PolicyManager.getApplicationPolicyProxy()
            // Each policy call runs inside its log template, so its result is only recorded; a
            // false result does not stop the remaining steps.
            MyLog.i("SDK[Lc] ", "清除应用防火墙规则 : ${FirewallManager.cleanAppRules()}")
            MyLog.i("SDK[Lc] ", "清除域名防火墙规则 : ${FirewallManager.cleanDomainRules()}")
            MyLog.i("SDK[Lc] ", "关闭防火墙 : ${PolicyManager.getFirewallPolicyProxy().setIptablesOption(false)}")
            MyLog.i("SDK[Lc] ", "开启刷机 ： ${restrictionPolicyProxy.allowFirmwareRecovery(true)}")
            MyLog.i("SDK[Lc] ", "开启双清 ： ${restrictionPolicyProxy.allowFactoryReset(true)}")
            MyLog.i("SDK[Lc] ", "开启安全模式 ： ${restrictionPolicyProxy.allowSafeMode(true)}")
            MyLog.i("SDK[Lc] ", "开启OTA推送升级 ： ${restrictionPolicyProxy.allowOTAUpgrade(true)}")
            MyLog.i("SDK[Lc] ", "允许使用sd卡 ： ${restrictionPolicyProxy.setSdCardState(true)}")
            MyLog.i("SDK[Lc] ", "usb MTP可用 ： ${restrictionPolicyProxy.setMTPEnabled(true)}")
            MyLog.i("SDK[Lc] ", "usb 调试可用 ： ${restrictionPolicyProxy.setUsbDebuggingEnabled(true)}")
            MyLog.i("SDK[Lc] ", "清除锁屏 ： ${PolicyManager.getDevicePolicyProxy().removeLockScreen()}")
            MyLog.i("SDK[Lc] ", "开启截屏 ： ${restrictionPolicyProxy.setScreenCapture(true)}")
            MyLog.i("SDK[Lc] ", "启用设置 ： ${PolicyManager.getSettingPolicyProxy().setSettingEnabled()}")
            MyLog.i("SDK[Lc] ", "显示设置隐藏项 ： ${PolicyManager.getSettingPolicyProxy().setSettingsHiddenState(false)}")
            MyLog.i("SDK[Lc] ", "显示下拉菜单隐藏项 ： ${PolicyManager.getDevicePolicyProxy().setDropMenuHiddenState(false)}")
            // Uninstalling is re-enabled for this app's package and for the launcher shell
            // package, and then the shell is removed as the default home activity.
            val platformUninstallable = appProxy.setApplicationUninstallationEnabled(BaseApplication.getInstance().packageName)
            MyLog.i("SDK[Lc] ", "恢复平台为可卸载 ： $platformUninstallable")
            val shellUninstallable = appProxy.setApplicationUninstallationEnabled(BaseApplication.getInstance().launcherShell)
            MyLog.i("SDK[Lc] ", "恢复大厅为可卸载 ： $shellUninstallable" )
            MyLog.i("SDK[Lc] ", "移除默认桌面 ： ${appProxy.removeDefaultLauncher(BaseApplication.getInstance().launcherShell, "com.zalnerex.xuehailauncher.HomeActivity")}")
            // Blacklisted apps are re-enabled only when the support check flags either of the two
            // device families; other devices skip this loop.
            if (DeviceSupportCompat.getDeviceSupport().isHuaWeiSupportDevice || DeviceSupportCompat.getDeviceSupport().isLenOvoSupportDevice) {
                for (pkg in DeviceSupportCompat.getInstance().appBlackList) {
                    MyLog.i("SDK[Lc] ", "恢复应用 ： $pkg" )
                    appProxy.setEnableApplication(pkg)
                }
            }
            DeviceManager.removeActiveAdmin()
        })
    }

    fun deleteLauncher(): DebugBean {
        return DebugBean("删除智通云(请先还原, 再删除!!)", onClickListener = View.OnClickListener {
            MyLog.e("SDK[Lc] ", "执行删除智通云")
            val packageName = BaseApplication.getInstance().packageName
            // Rooted devices take the silent uninstall path; other devices fall back to
            // AppUtil.unInstall with the application instance.
            if (ZCommand.isRoot()) {
                AppUtil.unInstallApkSilent(packageName)
            } else {
                AppUtil.unInstall(XhApplication.getInstance(), packageName)
            }
        })
    }

    fun wipe(): DebugBean {
        return DebugBean("双清", onClickListener = View.OnClickListener {
            // 双清
            if (DeviceManager.isAdminActiveInSystem) {
                // When admin is active, nothing is wiped until the user confirms in the dialog
                // posted to tipDialog, which the screen shows from its observer.
                tipDialog.set(CustomDialog.Builder()
                        .message("是否双清")
                        .negative()
                        .positive()
                        .positiveListener(object : CustomDialog.PositiveListener {
                            override fun onPositive() {
                                // Factory reset is re-allowed just before DeviceManager.wipe, and
                                // its result is only logged.
                                val factoryResetAllowed = PolicyManager.getRestrictionPolicyProxy().allowFactoryReset(true)
                                LogUtils.i("SDK[Lc] ", "开启双清 ： $factoryResetAllowed")
                                DeviceManager.wipe()
                            }
                        }))
            } else {
                // Without an active admin, activite is signalled instead and no wipe happens; the
                // user must tap again after granting admin rights.
                activite.set()
            }
        })
    }

    private fun add(debugBean: DebugBean, type:Int) {
        // The type is written onto the bean before it joins the list, replacing any earlier value.
        debugBean.type = type
        list.add(debugBean)
    }
}
