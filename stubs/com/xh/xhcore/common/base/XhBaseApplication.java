// Stand-in for the company SDK's (xhcore) base Application: keeps the application context in a
// static field for the SDK's static helpers and declares the hooks the app's Application fills in.
package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;

public abstract class XhBaseApplication extends Application {

    /**
     * The running application object; set as soon as the base context is attached.
     */
    public static Context mContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        initRootUrlMap();
    }

    public abstract String getC();

    public abstract String getM();

    public abstract String getS();

    /**
     * Called from onCreate so the application can register its server root urls.
     */
    public abstract void initRootUrlMap();

    public abstract boolean isAppKilled();
}
