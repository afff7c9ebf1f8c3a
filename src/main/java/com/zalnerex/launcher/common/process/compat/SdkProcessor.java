/*
 * Chosen when the device supports the system SDK. It installs and uninstalls through the
 * application policy proxy from PolicyManager and returns its result.
 */
package com.zalnerex.launcher.common.process.compat;

import com.zalnerex.launcher.common.sdk.proxy.PolicyManager;

/**
 * ROM 深度定制权限操作
 */
@Deprecated
class SdkProcessor extends BaseProcessorCompat {

    @Override
    public boolean installApk(String apkPath) {
        return PolicyManager.getApplicationPolicyProxy().installApplication(apkPath);
    }

    @Override
    public boolean unInstallApk(String pkg) {
        return PolicyManager.getApplicationPolicyProxy().uninstallApplication(pkg);
    }

}
