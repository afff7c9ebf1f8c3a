/*
 * Picks one device-specific subclass as a process-wide singleton and builds the package-name sets
 * that decide which installed apps are blacklisted or kept. The blacklist is built in a fixed
 * order: roster entries when the user id is positive, then every non-system installed app, minus
 * apps pending on-demand install, plus the resource arrays and the device extras, minus the device
 * exemptions, the whitelist and the settings app. The package-private hooks
 * getSpecialAppBlackList, removeSpecialAppBlackList and getSpecialAppWhiteList return empty sets
 * here, and a subclass can put device entries into the lists through them. A single shared
 * DeviceSupport instance answers the device-type checks used by getInstance and
 * isDeviceAdminSupport.
 */
package com.zalnerex.launcher.common.device;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.launcher.common.data.entity.AppBlackRoster;
import com.zalnerex.launcher.common.data.entity.AppInfo;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.app.ApplicationManager;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zaze.utils.AppUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * @Description: 设备兼容类
 */

public class DeviceSupportCompat {
    protected static final String TAG = "Device[Lc] ";
    /**
     * Guards the lazy creation of deviceSupportCompat so that concurrent first calls to
     * getInstance build only one instance.
     */
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Created when the class loads and shared by getInstance, isDeviceAdminSupport and
     * getDeviceSupport.
     */
    private static DeviceSupport deviceSupport = new DeviceSupport();
    /**
     * Set once by getInstance and never reset, so the first subclass chosen stays for the whole
     * process; isSDKSupport reads this field directly.
     */
    private static DeviceSupportCompat deviceSupportCompat;

    /**
     * Protected so that callers go through getInstance while subclasses can still construct.
     */
    protected DeviceSupportCompat() {
    }

    public static DeviceSupportCompat getInstance() {

        synchronized (INSTANCE_LOCK) {
            if (deviceSupportCompat == null) {
                // The checks run in order and the first match wins, so a device that passes both
                // Samsung checks gets SamSungSupportCompat; a device that passes none gets
                // DefaultSupportCompat.
                if (deviceSupport.isSamSungSupportDevice()) {// 支持三星设备
                    deviceSupportCompat = new SamSungSupportCompat();
                } else if (deviceSupport.isSamSungV3SupportDevice()) { // 支持三星v3设备
                    deviceSupportCompat = new SamSungV3SupportCompat();
                } else if (deviceSupport.isLenOvoSupportDevice()) {
                    deviceSupportCompat = new LenOvoSupportCompat();
                } else if (deviceSupport.isHuaWeiSupportDevice()) {
                    deviceSupportCompat = new HuaWeiSupportCompat();
                } else {
                    deviceSupportCompat = new DefaultSupportCompat();
                }
            }
        }
        return deviceSupportCompat;
    }

    /**
     * 安装包黑名单
     */
    public HashSet<String> getAppBlackList() {

        HashSet<String> blackList = new HashSet<>();
        // Without DELETE_UN_KEEP_APP nothing is added, so the method returns an empty set.
        if (Permission.checkPermission(Permission.DELETE_UN_KEEP_APP)) {
            // Fetched once and reused for every resource array and hook below.
            Resources resource = BaseApplication.getInstance().getResources();
            // The roster is read only for a positive user id; with 0 or a negative id that step is
            // skipped.
            if (SessionData.getUserId() > 0L) {
                List<AppBlackRoster> blackRosterList = ModelFactory.getAppModel().getBlackRosterList();
                for (AppBlackRoster appBlackRoster : blackRosterList) {
                    blackList.add(appBlackRoster.getPackageName());
                }
            }
            // 所有非系统安装的应用包名都加入黑名单
            for (ApplicationInfo applicationInfo : ApplicationManager.getInstalledApplications(0)) {
                if (!AppUtil.isSystemApp(applicationInfo)) {
                    blackList.add(applicationInfo.packageName);
                }
            }

            // 按需安装中的应用从黑名单中移除
            List<AppInfo> userDownloadList = ModelFactory.getAppModel().getUserNeedInstallAppList();
            // Pending installs are removed before the resource arrays are added, so a package that
            // is pending and also listed in un_keep_app ends up back in the set.
            for (AppInfo appInfo : userDownloadList) {
                blackList.remove(appInfo.getPackageName());
            }

            // 加入不保留的应用
            blackList.addAll(Arrays.asList(resource.getStringArray(com.zalnerex.launcher.component.R.array.un_keep_app)));
            // 加入不保留的系统应用
            blackList.addAll(Arrays.asList(resource.getStringArray(com.zalnerex.launcher.component.R.array.android_un_keep_app)));
            // 加入指定的应用包名
            blackList.addAll(getSpecialAppBlackList(resource));
            // Device exemptions are removed after all additions, so they override them; the
            // whitelist removal that follows overrides everything before it.
            blackList.removeAll(removeSpecialAppBlackList(resource));
            // 移除白名单中的应用

            blackList.removeAll(getFixAppWhiteList());
            // The settings package is removed last, so it is never returned even if an array or
            // the roster lists it.
            blackList.remove("com.android.settings");
        }
        // Runs whether or not the permission is granted, and drops any name that is not currently
        // installed, such as a roster entry for an app that was uninstalled.
        blackList.retainAll(ApplicationManager.getInstalledPackageNames(0));
        return blackList;
    }


    /**
     * This builds the same list as getAppBlackList, but the result is not narrowed to installed
     * packages. Without DELETE_UN_KEEP_APP the filter drops the set, so the Observable completes
     * without emitting anything rather than emitting an empty set.
     */
    public Observable<HashSet<String>> getAppBlackListByRx() {

        // Emits one fresh empty set per subscription; every later stage mutates and passes on that
        // same instance.
        return Observable.fromCallable(new Callable<HashSet<String>>() {
            @Override
            public HashSet<String> call() throws Exception {
                return new HashSet<>();
            }
        }).filter(new Predicate<HashSet<String>>() {
            @Override
            public boolean test(HashSet<String> set) throws Exception {
                // The predicate ignores the set and checks the permission once per subscription.
                return Permission.checkPermission(Permission.DELETE_UN_KEEP_APP);
            }
        }).observeOn(ThreadPlugins.ioScheduler()).map(new Function<HashSet<String>, HashSet<String>>() {
            @Override
            public HashSet<String> apply(HashSet<String> stringSet) throws Exception {

                // Same positive user-id rule as getAppBlackList, run on the ThreadPlugins I/O
                // scheduler.
                if (SessionData.getUserId() > 0L) {
                    List<AppBlackRoster> blackRosterList = ModelFactory.getAppModel().getBlackRosterList();
                    for (AppBlackRoster appBlackRoster : blackRosterList) {
                        stringSet.add(appBlackRoster.getPackageName());
                    }
                }
                return stringSet;
            }
        }).observeOn(Schedulers.computation())
                .map(new Function<HashSet<String>, HashSet<String>>() {
                    @Override
                    public HashSet<String> apply(HashSet<String> stringSet) throws Exception {
                        // Reads installed apps through AppUtil, not ApplicationManager as
                        // getAppBlackList does, on the computation scheduler.
                        for (ApplicationInfo applicationInfo : AppUtil.getInstalledApplications(BaseApplication.getInstance(), 0)) {
                            if (!AppUtil.isSystemApp(applicationInfo)) {
                                stringSet.add(applicationInfo.packageName);
                            }
                        }
                        return stringSet;
                    }
                })
                .observeOn(ThreadPlugins.ioScheduler())
                .map(new Function<HashSet<String>, HashSet<String>>() {
                    @Override
                    public HashSet<String> apply(HashSet<String> stringSet) throws Exception {
                        // 按需安装中的应用从黑名单中移除
                        List<AppInfo> userDownloadList = ModelFactory.getAppModel().getUserNeedInstallAppList();
                        for (AppInfo appInfo : userDownloadList) {
                            // Because the single set moves through one stage at a time, the thread
                            // hops between observeOn calls never have two stages touching it at
                            // once.
                            stringSet.remove(appInfo.getPackageName());
                        }
                        return stringSet;
                    }
                })
               .observeOn(Schedulers.computation())
                .map(new Function<HashSet<String>, HashSet<String>>() {
                    @Override
                    public HashSet<String> apply(HashSet<String> stringSet) throws Exception {
                        Resources resource = BaseApplication.getInstance().getResources();
                        // 加入不保留的应用
                        stringSet.addAll(Arrays.asList(resource.getStringArray(com.zalnerex.launcher.component.R.array.un_keep_app)));
                        // 加入不保留的系统应用
                        stringSet.addAll(Arrays.asList(resource.getStringArray(com.zalnerex.launcher.component.R.array.android_un_keep_app)));
                        // 加入指定的应用包名
                        stringSet.addAll(getSpecialAppBlackList(resource));
                        // Same ordering rules as getAppBlackList: exemptions, then the whitelist,
                        // then settings are removed after the additions.
                        stringSet.removeAll(removeSpecialAppBlackList(resource));
                        // 移除白名单中的应用
                        stringSet.removeAll(getFixAppWhiteList());
                        stringSet.remove("com.android.settings");

                        // No retainAll is applied here, so uninstalled names from the roster or
                        // the arrays can remain.
                        return stringSet;
                    }
                });
    }

    /**
     * 各个设备特有黑名单列表数据
     */
    @NonNull
    Set<String> getSpecialAppBlackList(Resources resource) {
        // Default hook: no device-specific additions.
        return new HashSet<>();
    }

    /**
     * 各个设备需要从黑名单中移除的应用
     */
    @NonNull
    Set<String> removeSpecialAppBlackList(Resources resource) {
        // Default hook: nothing is exempted.
        return new HashSet<>();
    }

    /**
     * 安装包白名单
     */
    public HashSet<String> getFixAppWhiteList() {
        // A new set is built on each call, and both blacklist builders call this once per build.
        Resources resource = BaseApplication.getInstance().getResources();
        HashSet<String> whiteList = new HashSet<>();
        // Set union makes the order of these additions irrelevant.
        whiteList.addAll(getSpecialAppWhiteList(resource));
        // 加入需要保留的应用
        whiteList.addAll(Arrays.asList(resource.getStringArray(com.zalnerex.launcher.component.R.array.zalnerex_keep_app)));
        // 加入需要保留的系统应用
        whiteList.addAll(Arrays.asList(resource.getStringArray(com.zalnerex.launcher.component.R.array.android_keep_app)));
        // 加入自身
        whiteList.add(BaseApplication.getInstance().getPackageName());
        // The launcher's own package and these two fixed names are always whitelisted, so they are
        // always removed from the blacklist.
        whiteList.add("com.zalnerex.xuehailauncher");
        whiteList.add("com.zalnerex.xuehailauncher_tea");
        return whiteList;
    }

    /**
     * 功能特有的白名单安装包列表
     */
    @NonNull
    Set<String> getSpecialAppWhiteList(Resources resource) {
        // Default hook: no extra whitelist entries.
        return new HashSet<>();
    }

    /**
     * 禁用的组件名列表
     */
    @NonNull
    public List<ComponentName> getForbiddenComponentNames() {
        // A new empty list is returned on each call, so callers may modify it.
        return new ArrayList<>();
    }

    /**
     * 管理员权限在本设备的适应情况
     */
    public boolean isDeviceAdminSupport() {
        // The non-short-circuit | evaluates all three checks; the Lenovo check is not among them,
        // so a device that passes only that check returns false.
        return deviceSupport.isSamSungSupportDevice() | deviceSupport.isSamSungV3SupportDevice() | deviceSupport.isHuaWeiSupportDevice();
    }

    /**
     * sdk权限在本设备的适应情况
     */
    public boolean isSDKSupport() {
        // Three conditions are checked in turn, and each failure logs a warning before falling
        // through to return false.
        if (Permission.checkPermission(Permission.SYSTEM_ADMIN_SDK)) {// 客户端已开启使用sdk权限
            if (ApplicationManager.isAppInstalled("com.android.settings")) {// 本地客户端已安装设置 com.android.settings
                // Depends on the subclass chosen by getInstance, so any non-default device passes
                // this step.
                if (!(deviceSupportCompat instanceof DefaultSupportCompat)) { // 非默认设备支持使用sdk
                    return true;
                } else {
                    XHLog.w("Debug[Lc] ", "sdk\u4e0d\u53ef\u7528 : \u5728\u8be5\u8bbe\u5907\u4e0a\u6682\u4e0d\u652f\u6301\u4f7f\u7528sdk\uff01");
                }
            } else {
                XHLog.w("Debug[Lc] ", "sdk\u4e0d\u53ef\u7528 : \u672c\u5730\u5ba2\u6237\u7aef\u672a\u5b89\u88c5\u8bbe\u7f6e com.android.settings");
            }
        } else {
            XHLog.w("Debug[Lc] ", "sdk\u4e0d\u53ef\u7528 : \u5ba2\u6237\u7aef\u672a\u5f00\u542f\u4f7f\u7528SDK\u6743\u9650!");
        }
        return false;
    }

    /**
     * Gives callers the shared DeviceSupport used for the device-type checks.
     */
    public static DeviceSupport getDeviceSupport() {
        return deviceSupport;
    }

    /**
     * 最小支持的版本号
     */
    public int getMinSupportVersionCode() {

        // A fixed default of 930.
        return 930;

    }

    /**
     * 是否支持该系统版本
     */
    public boolean isVersionMatched(@NonNull String osVersion) {
        // The default accepts any osVersion string.
        return true;
    }
}
