/*
 * Applies device restriction policies through the PolicyManager proxies, but only on devices with
 * system SDK support; elsewhere both methods return at once. initPermission sets fixed policies,
 * most of them only for the student launcher. doOnlineConfig applies a setting taken from a
 * SessionData config flag.
 */
package com.zalnerex.launcher.common.sdk;

import android.content.ComponentName;

import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.launcher.common.device.DeviceSupportCompat;
import com.zalnerex.launcher.common.sdk.proxy.PolicyManager;
import com.zalnerex.launcher.common.util.app.ApplicationManager;
import com.zalnerex.system.common.IApplicationPolicy;
import com.zalnerex.system.common.IRestrictionPolicy;

import java.util.Collections;
import java.util.List;

public class SystemSDK {
    /**
     * Returns a new instance on every call. The class holds no fields, so instances are
     * interchangeable.
     */
    public static SystemSDK getInstance() {
        return new SystemSDK();
    }

    private SystemSDK() {
    }


    public void initPermission() {
        if (!DeviceSupportCompat.getInstance().isSDKSupport()) {
            return;
        }
        IRestrictionPolicy restrictionPolicyProxy = PolicyManager.getRestrictionPolicyProxy();
        IApplicationPolicy applicationPolicyProxy;

        // The clipboard is turned off only when FORBIDDEN_CLIPBOARD is granted and it is currently
        // allowed.
        if (Permission.checkPermission(Permission.FORBIDDEN_CLIPBOARD)) {
            // 清除剪切板内容
            if (restrictionPolicyProxy.isClipboardAllowed()) {
                restrictionPolicyProxy.setClipboardEnabled(false);
            }
        }

        // Everything in this block applies only to the student launcher. Other launchers get at
        // most the clipboard rule.
        if (SessionData.isStudentLauncher()) {
            // Uninstall is disabled for this app's own package and the launcher shell, and enabled
            // for two fixed package names.
            applicationPolicyProxy = PolicyManager.getApplicationPolicyProxy();
            // 设置关联应用不能删除
            applicationPolicyProxy.setApplicationUninstallationDisabled(BaseApplication.getInstance().getPackageName());
            applicationPolicyProxy.setApplicationUninstallationEnabled("com.zalnerex.xuehailauncher");
            applicationPolicyProxy.setApplicationUninstallationEnabled("com.zalnerex.xuehailauncher_tea");
            applicationPolicyProxy.setApplicationUninstallationDisabled(BaseApplication.getInstance().getLauncherShell());

            // Debug builds keep firmware recovery and factory reset available. Release builds turn
            // these off, along with USB debugging, MTP, the SD card and multi-window.
            if (Permission.isDebugMode()) {
                XHLog.i("SDK[Lc] ", "调试版本， 开启双清和刷机！！");
                restrictionPolicyProxy.allowFirmwareRecovery(true);
                restrictionPolicyProxy.allowFactoryReset(true);
            } else {
                XHLog.i("SDK[Lc] ", "正式版本，开启禁用策略！！");
                // 禁用策略
                restrictionPolicyProxy.allowFirmwareRecovery(false);// 禁用刷机
                restrictionPolicyProxy.allowFactoryReset(false);// 禁止双清
                restrictionPolicyProxy.setUsbDebuggingEnabled(false);// 禁用usb调试
                restrictionPolicyProxy.setMTPEnabled(false);// 禁用文件传输
                restrictionPolicyProxy.setSdCardState(false);//禁用sd卡
                restrictionPolicyProxy.allowMultiWindowMode(false);//禁用多窗口
            }

            // Devices with custom settings get the settings hidden; others get them disabled
            // through the other call.
            if (DeviceSupportCompat.getDeviceSupport().isSettingCustom()) {
                PolicyManager.getSettingPolicyProxy().setSettingsHiddenState(true);
            } else {
                PolicyManager.getSettingPolicyProxy().setSettingDisabled();
            }
            PolicyManager.getDevicePolicyProxy().setDropMenuHiddenState(true);
            PolicyManager.getLocationPolicyProxy().startGPS(true);

            //屏幕录制开关
            if (SessionData.isConfigEnabled("IS_MIRACAST_ENABLED")) {
                // Screen capture simply follows the IS_MIRACAST_ENABLED config flag.
                restrictionPolicyProxy.setScreenCapture(true);
            } else {
                restrictionPolicyProxy.setScreenCapture(false);
            }

            //设置默认 home
            if (ApplicationManager.isAppInstalled(BaseApplication.getInstance().getLauncherShell())) {
                // The default home is set only when the launcher shell is installed, and it points
                // to a fixed activity class in that package.
                applicationPolicyProxy.setDefaultLauncher(BaseApplication.getInstance().getLauncherShell(), "com.zalnerex.xuehailauncher.HomeActivity");
            }

            // 禁用多用户
            restrictionPolicyProxy.allowMultipleUsers(false);
            //禁用安全模式
            restrictionPolicyProxy.allowSafeMode(false);

            //禁用部分设置功能
            for (ComponentName componentName : DeviceSupportCompat.getInstance().getForbiddenComponentNames()) {
                // Each component returned by DeviceSupportCompat is disabled.
                applicationPolicyProxy.setApplicationComponentState(componentName, false);
            }

            // Only this app's own package is added to the notification white list.
            List<String> pkgList = Collections.singletonList(BaseApplication.getInstance().getPackageName());
            applicationPolicyProxy.addPackagesToNotificationWhiteList(pkgList);

            // 设置自动同步时间
            if (!Permission.isDebugMode()) {
                // 调试版本不强制同步时间
                PolicyManager.getDateTimePolicyProxy().setAutomaticTime(true);
            }

            // 仅允许紧急呼叫
            PolicyManager.getDevicePolicyProxy().setEmergencyCallOnly(true);
        }
    }

    /**
     * Without SDK support it returns at once. For the student launcher, OTA upgrade is allowed or
     * denied by the IS_OTA_ENABLED flag, so calling this again after the flag changes applies the
     * new value.
     */
    public void doOnlineConfig() {
        if (!DeviceSupportCompat.getInstance().isSDKSupport()) {
            return;
        }

        if (SessionData.isStudentLauncher()) {
            // ota 开关
            PolicyManager.getRestrictionPolicyProxy().allowOTAUpgrade(SessionData.isConfigEnabled("IS_OTA_ENABLED"));
        }
    }

}
