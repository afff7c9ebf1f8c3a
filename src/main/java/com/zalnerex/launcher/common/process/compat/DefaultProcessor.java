/*
 * Fallback when there is neither SDK support nor root. It passes the request to AppUtil and always
 * returns true, so true only means the request was made.
 */
package com.zalnerex.launcher.common.process.compat;

import com.zalnerex.launcher.common.base.BaseApplication;
import com.zaze.utils.AppUtil;

@Deprecated
class DefaultProcessor extends BaseProcessorCompat {
    @Override
    public boolean installApk(String apkPath) {
        AppUtil.install(BaseApplication.getInstance(), apkPath);
        return true;
    }

    @Override
    public boolean unInstallApk(String packageName) {
        AppUtil.unInstall(BaseApplication.getInstance(), packageName);
        return true;
    }
}
