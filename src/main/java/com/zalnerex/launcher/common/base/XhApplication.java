package com.zalnerex.launcher.common.base;

/**
 * The launcher's application layer over {@link BaseApplication}; {@link #getInstance()} is the running application.
 */
public abstract class XhApplication extends BaseApplication {

    /** Names of the apps whose downloaded package waits for its update (filled by the update check). */
    public final java.util.Set<String> apkMD5s = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
    /** True while some app waits for its update. */
    public volatile boolean needUpdate;

    public static XhApplication getInstance() {
        return (XhApplication) mContext;
    }
}
