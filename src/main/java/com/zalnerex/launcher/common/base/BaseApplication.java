/*
 * Base application that loads the environment configuration, fills the shared server-type map and
 * reads package info in onCreate. It also counts started activities to find foreground and
 * background changes. The count goes up in onActivityStarted and down in onActivityStopped: going
 * from 0 to 1 posts a ReturnTopEvent on EventBus, and falling to 0 logs the background change.
 * Network state lives in networkType and onlineStatus, and refreshNetwork updates both together.
 * getVersion and getVersionCode read the static packageInfo, so onCreate must run before them.
 */
package com.zalnerex.launcher.common.base;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHDeviceUtil;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.launcher.common.config.Configuration;
import com.zalnerex.launcher.common.constants.Constants;
import com.zalnerex.launcher.common.event.ReturnTopEvent;
import com.zalnerex.launcher.common.network.NetworkType;
import com.zalnerex.launcher.common.util.NetworkUtil;
import com.zaze.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseApplication extends XhBaseApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Static map keyed by server type code, filled in onCreate; XHAppConfig returns it as the
     * micro-server default map.
     */
    public static final Map<String, String> SERVER_TYPE_MAP = new HashMap<>();

    /**
     * 网络状态
     */
    public MutableLiveData<Boolean> onlineStatus = new MutableLiveData<>();
    /**
     * 网络类型
     */
    public NetworkType networkType = new NetworkType(NetworkType.WIFI);

    /**
     * Casts the inherited mContext, so a ClassCastException results if that context is not a
     * BaseApplication.
     */
    public static BaseApplication getInstance() {
        return (BaseApplication) mContext;
    }

    /**
     * Number of activities that have started and not yet stopped; only the start and stop
     * callbacks change it.
     */
    private int activityCount = 0;
    private static PackageInfo packageInfo;

    @Override
    public void onCreate() {
        super.onCreate();

        // Called before the map is filled, so the getBigDataUrl call below runs after the
        // environment has loaded.
        Configuration.loadEnvironment();
        registerActivityLifecycleCallbacks(this);

        SERVER_TYPE_MAP.put(Constants.ServerType.FILE_BOX, "");
        SERVER_TYPE_MAP.put(Constants.ServerType.CONTROL, "https://control.service.example");
        SERVER_TYPE_MAP.put("SB103018", "https://pnlogin.service.example");
        SERVER_TYPE_MAP.put("SB103019", Configuration.getBigDataUrl());
        // Stored statically for getVersion and getVersionCode, which dereference it with no null
        // check.
        packageInfo = AppUtil.getPackageInfo(this);
    }

    @Override
    public String getC() {
        return null;
    }

    @Override
    public String getM() {
        return null;
    }

    @Override
    public String getS() {
        return null;
    }

    public String getVersion() {
        return packageInfo.versionName;
    }

    public int getVersionCode() {
        return packageInfo.versionCode;
    }

    public boolean isDebug() {
        return false;
    }

    public String getDeviceId_2() {
        return XHDeviceUtil.getUUID(this);
    }

    public String getMatePushAppId() {
        // isStudentLauncher picks between the student and teacher values; the secret below follows
        // the same rule.
        return isStudentLauncher() ? "STUDENT_PUSH_APP_ID" : "TEACHER_PUSH_APP_ID";
    }

    public String getMatePushAppSecret() {
        return isStudentLauncher() ? "STUDENT_PUSH_APP_SECRET" : "TEACHER_PUSH_APP_SECRET";
    }

    protected void whenOnTop() {
        XHLog.i("Debug[Lc] ", "whenOnTop");
        EventBus.getDefault().post(new ReturnTopEvent());
    }

    @Override
    public void initRootUrlMap() {

    }

    protected void whenOnBackground() {
        XHLog.i("Debug[Lc] ", "whenOnBackground");
    }

    public String getLauncherShell() {
        // Returns the shell package that matches the launcher type.
        if (isStudentLauncher()) {
            return "com.zalnerex.xuehailauncher";
        }
        return "com.zalnerex.xuehailauncher_tea";
    }

    public boolean isStudentLauncher() {
        // The student launcher is only the exact package com.zalnerex.launcher; every other package
        // counts as the teacher launcher.
        return "com.zalnerex.launcher".equals(getPackageName());
    }

    @Override
    public boolean isAppKilled() {
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: when the first activity starts, the count is 0, so whenOnTop fires and the
        // count becomes 1; a second activity then sees 1 and only increments.
        if (activityCount == 0) {
            whenOnTop();
        }
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The decrement comes first, so the last stop (1 to 0) triggers whenOnBackground.
        activityCount--;
        if (activityCount == 0) {
            whenOnBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public boolean isOnline() {
        // 默认是没有网络的
        if (onlineStatus.getValue() == null) {
            return false;
        } else {
            return onlineStatus.getValue();
        }
    }

    public void setOnline(boolean online) {
        // postValue delivers the value later on the main thread, so isOnline can still return the
        // old value right after this call.
        onlineStatus.postValue(online);
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public NetworkType refreshNetwork() {
        // networkType is replaced before the online flag is posted, so both come from the same
        // NetworkUtil reading.
        networkType = NetworkUtil.getNetworkType(this);
        setOnline(networkType.isAvailable());
        return networkType;
    }

    public String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }
}
