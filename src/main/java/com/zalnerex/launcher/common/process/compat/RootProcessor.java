/*
 * Chosen when root is available. It installs and uninstalls silently through AppUtil and returns
 * that result unchanged.
 */
package com.zalnerex.launcher.common.process.compat;

import com.zaze.utils.AppUtil;

/**
 * Root 权限操作
 */
@Deprecated
class RootProcessor extends BaseProcessorCompat {

    @Override
    public boolean installApk(String apkPath) {
        // 安装文件需要 root 权限，普通权限安装不了
        return AppUtil.installApkSilent(apkPath);
    }

    @Override
    public boolean unInstallApk(String pkg) {
        return AppUtil.unInstallApkSilent(pkg);
    }
}
