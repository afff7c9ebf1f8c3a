/*
 * Wraps the processor chosen in BaseProcessorCompat. Installs pass straight through, while
 * uninstalls first check that the package is installed.
 */
package com.zalnerex.launcher.common.process.compat;

import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.launcher.common.util.app.ApplicationManager;

/**
 * 代理处理器，卸载前判断应用是否已安装
 */
@Deprecated
public class ProxyProcessor extends BaseProcessorCompat {
    private BaseProcessorCompat processorCompat;

    public ProxyProcessor(BaseProcessorCompat processor) {
        processorCompat = processor;
    }

    @Override
    public boolean installApk(String apkPath) {
        return processorCompat.installApk(apkPath);
    }

    @Override
    public boolean unInstallApk(String packageName) {
        XHLog.i("Application[Lc] ", "unInstallApk : " + packageName);
        // A package that is not installed counts as already removed, so true is returned without
        // calling the wrapped processor.
        if (ApplicationManager.isAppInstalled(packageName)) {
            return processorCompat.unInstallApk(packageName);
        } else {
            return true;
        }
    }
}
