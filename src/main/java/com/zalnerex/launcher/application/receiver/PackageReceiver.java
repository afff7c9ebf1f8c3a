/*
 * Reacts to package install, update and removal broadcasts for every app except the launcher
 * itself. onReceive reads the package name from the intent data, then moves all work to an IO
 * thread and picks one handler by action and the EXTRA_REPLACING flag. Install and update both go
 * through afterAppInstalled, which marks the app as new, reports its version and status to the
 * server when a user is logged in, then runs checkApp. checkApp asynchronously compares the
 * package with a blacklist and uninstalls it on a match. Removal clears the new-app mark and
 * reports removal or requeues a pending download.
 */
package com.zalnerex.launcher.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.launcher.application.util.AppUpdateManager;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.data.entity.AppUpdateTask;
import com.zalnerex.launcher.common.device.DeviceSupportCompat;
import com.zalnerex.launcher.common.process.compat.BaseProcessorCompat;
import com.zalnerex.launcher.common.sdk.proxy.PolicyManager;
import com.zalnerex.launcher.common.util.LauncherSPUtil;
import com.zalnerex.launcher.common.util.LauncherUtil;
import com.zalnerex.launcher.common.util.app.AppShortcut;
import com.zalnerex.launcher.common.util.app.ApplicationManager;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver;
import com.zalnerex.launcher.component.MyLog;
import com.zalnerex.launcher.component.firewall.FirewallManager;
import com.zaze.utils.ZStringUtil;

import java.util.HashSet;

public class PackageReceiver extends BroadcastReceiver {
    /**
     * 获取 安装/卸载 广播的intent filter
     *
     * @return IntentFilter
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, and an intent with data never matches a
        // filter that declares no data scheme, so without this line none of the three actions
        // would arrive.
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without data are ignored entirely, since the package name can only come from the
        // URI.
        if (intent.getData() != null) {
            //获取包名
            final String packageName = intent.getData().getSchemeSpecificPart();
            MyLog.i("Application[Lc] ", ZStringUtil.format("PackageReceiver: %s（%s）", action, packageName));

            // 跳过自身
            if (BaseApplication.getInstance().getPackageName().equals(packageName)) {
                // Returning here skips the IO task, so the launcher's own updates produce no
                // status reports, blacklist check or cache clearing.
                return;
            }
            // 耗时操作
            ThreadPlugins.runInIoThread(new Runnable() {
                @Override
                public void run() {
                    // Runs for every action before branching, including an ADDED or REMOVED that
                    // is part of an update and reaches no handler.
                    ApplicationManager.clearCache(packageName);
                    // The flag defaults to false when absent. During an update the platform sends
                    // REMOVED and ADDED with the flag set, then REPLACED, so the replacing checks
                    // let only afterAppReplaced handle updates, and it runs once.
                    final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED) && !replacing) {
                        //安装成功
                        afterAppAdded(packageName);
                    } else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED)) {
                        //覆盖安装成功
                        afterAppReplaced(packageName);
                    } else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED) && !replacing) {
                        //卸载成功
                        afterAppRemoved(packageName);
                    }
                }
            });
        }
    }

    /**
     * Type 1 marks a fresh install in the install report; the firewall refresh runs only on this
     * path, not on update or removal.
     */
    private void afterAppAdded(String packageName) {
        afterAppInstalled(packageName, 1);
        ApplicationManager.checkAndAddOtherAppPkg(packageName);
        // 应用安装/卸载时, 重新读取是否有防火墙更新
        FirewallManager.INSTANCE.whenAppChanged(packageName);
    }

    /**
     * Same as a fresh install but reported as type 2.
     */
    private void afterAppReplaced(String packageName) {
        afterAppInstalled(packageName, 2);
        ApplicationManager.checkAndAddOtherAppPkg(packageName);
    }

    private void afterAppRemoved(String packageName) {
        XHLog.i("Application[Lc] ", "卸载成功" + packageName);
        //在红点列表中删除该应用
        LauncherSPUtil.updateNewAppStatus(packageName, false);
        // 是否登陆了
        if (SessionData.getUserId() > 0) {
            //提交卸载结果到服务器
            int currentVersionCode = ApplicationManager.getAppLatelyVersionCode(packageName);
            // Checked before anything is reported. With a task in status 25 the task is pushed
            // back into the download queue; otherwise status 11 with value 0.0 is posted. In both
            // cases install status 3 follows.
            AppUpdateTask task = AppUpdateManager.getUpdateTask(packageName);
            // 是否有推送任务, 重新下载
            if (task != null && 25 == task.getStatus()) {
                AppUpdateManager.pushDownloadTask(task, true);
                // 通知后台下载
                AppUpdateManager.notifyDAI();
            } else {
                AppUpdateManager.postUpdateStatus(packageName, currentVersionCode, 11, 0.0);
            }
            //记录安装结果
            AppUpdateManager.postInstallStatus(packageName, currentVersionCode, 3);
        }
        // 删除其他apk应用信息
        ApplicationManager.removeOtherPkg(packageName);
    }

    /**
     * 成功安装或者覆盖安装完毕时
     *
     * @param packageName 包名
     */
    private void afterAppInstalled(String packageName, int type) {
        //新安装或更新成功,显示在新安装列表
        LauncherSPUtil.updateNewAppStatus(packageName, true);
        // With no shortcut, for example if the app cannot be resolved, no server report is sent,
        // but the new-app mark and checkApp still run.
        AppShortcut appShortcut = ApplicationManager.getAppShortcut(packageName);
        if (appShortcut != null) {
            int apkVersion = appShortcut.getVersionCode();
            MyLog.i("Application[Lc] ", ZStringUtil.format("安装成功 : %s(%s)", packageName, apkVersion));
            // Reports need a logged-in user, so the user id must be positive; an id of 0 or less
            // skips both posts.
            if (SessionData.getUserId() > 0) {
                AppUpdateManager.postUpdateStatus(packageName, apkVersion, 101, 100.0);
                AppUpdateManager.postInstallStatus(packageName, apkVersion, type);
            }
        }
        checkApp(packageName);
    }

    private void checkApp(String packageName) {
        LogUtils.i("Application[Lc] ", "检查安装应用合法性 " + packageName);
        // 若是自家输入法, 设置为默认输入法
        if ("com.xh.ime".equals(packageName)) {
            LogUtils.i("Application[Lc] ", "是示例输入法");
            // The return skips the blacklist check for this package.
            PolicyManager.getRestrictionPolicyProxy().setInputMethod(LauncherUtil.getDefaultInputMethod(BaseApplication.getInstance()));
            return;
        }
        // 检测是否在走私黑名单中
        DeviceSupportCompat.getInstance()
                .getAppBlackListByRx()
                .observeOn(ThreadPlugins.installScheduler())
                .subscribe(new MyObserver<HashSet<String>>() {
                    // The set arrives on the install scheduler, not the IO thread that called
                    // checkApp; a null set counts as no match.
                    @Override
                    public void onNext(HashSet<String> apks) {
                        super.onNext(apks);
                        if (apks != null && apks.contains(packageName)) {
                            LogUtils.i("Application[Lc] ", "检查到安装了'走私'应用 " + packageName);
                            // 卸载
                            BaseProcessorCompat.getInstance().unInstallApk(packageName);
                        }
                    }
                });
    }
}
