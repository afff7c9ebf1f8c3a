/*
 * Picks once, by device ability, how APKs are installed and uninstalled, and hands that choice out
 * as one shared instance.
 */
package com.zalnerex.launcher.common.process.compat;

import com.zalnerex.launcher.common.device.DeviceSupportCompat;
import com.zaze.utils.ZCommand;

/**
 * 做兼容，按设备能力选择处理逻辑
 */
@Deprecated
public abstract class BaseProcessorCompat {
    private static BaseProcessorCompat sInstance;
    private static final Object LOCK = new Object();

    /**
     * Built on first call under LOCK so concurrent callers get the same object. SDK support wins,
     * then root, else DefaultProcessor, and the result is always wrapped in ProxyProcessor. The
     * choice is never re-evaluated afterwards.
     */
    public static BaseProcessorCompat getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                BaseProcessorCompat processor;
                if (DeviceSupportCompat.getInstance().isSDKSupport()) {
                    processor = new SdkProcessor();
                } else {
                    if (ZCommand.isRoot()) {
                        // ROOT 权限
                        processor = new RootProcessor();
                    } else {
                        // 普通权限
                        processor = new DefaultProcessor();
                    }
                }

                sInstance = new ProxyProcessor(processor);
            }
            return sInstance;
        }
    }

    public abstract boolean installApk(String apkPath);

    public abstract boolean unInstallApk(String packageName);
}
