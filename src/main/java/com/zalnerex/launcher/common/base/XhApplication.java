package com.zalnerex.launcher.common.base;

/**
 * The launcher's application layer over {@link BaseApplication}; {@link #getInstance()} is the running application.
 */
public abstract class XhApplication extends BaseApplication {

    public static XhApplication getInstance() {
        return (XhApplication) mContext;
    }
}
