package com.zalnerex.launcher.application.storage;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.zalnerex.launcher.application.util.AppStorageCache;
import com.zalnerex.launcher.application.util.ClearConfigLoader;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.constants.FilePath;
import com.zalnerex.launcher.common.data.entity.AppStorage;
import com.zalnerex.launcher.component.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Scans the storage used by the installed (non-system) apps and stores one AppStorage per app in
 * AppStorageCache: used space = the apk plus the app's folder on external storage
 * (Android/data/&lt;package&gt;) and the clearable paths outside it, cleanable space = the paths that the app's clear
 * config names (KEEP_DIR/clear/&lt;package&gt;.clear, what 清理全部 deletes). {@link #isLoading} is true
 * while a scan runs; the looper in AppTaskPlugins starts the service only when it is false.
 */
public class AppStorageService extends IntentService {
    private static final String TAG = "Application[Lc] ";

    /**
     * 是否正在扫描
     */
    public static volatile boolean isLoading = false;

    public static boolean isLoading() {
        return isLoading;
    }

    public AppStorageService() {
        super("AppStorageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        isLoading = true;
        try {
            MyLog.i(TAG, "开始扫描应用占用空间");
            AppStorageCache.INSTANCE.checkOldFile();
            PackageManager packageManager = getPackageManager();
            List<ApplicationInfo> applications = packageManager.getInstalledApplications(0);
            File externalDataDir = new File(Environment.getExternalStorageDirectory(), "Android/data");
            int count = 0;
            for (ApplicationInfo info : applications) {
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || getPackageName().equals(info.packageName)) {
                    continue;
                }
                File appDir = new File(externalDataDir, info.packageName);
                long cleanSize = 0L;
                long cleanOutside = 0L;
                for (String path : clearPaths(info.packageName)) {
                    long size = sizeOf(new File(path));
                    cleanSize += size;
                    cleanOutside += path.startsWith(appDir.getPath() + File.separator) ? 0L : size;
                }
                long apkSize = info.sourceDir == null ? 0L : new File(info.sourceDir).length();
                AppStorage storage = new AppStorage();
                storage.setPackageName(info.packageName);
                storage.setAppName(String.valueOf(info.loadLabel(packageManager)));
                storage.setUsedSpace(apkSize + sizeOf(appDir) + cleanOutside);
                storage.setEnableCleanSpace(cleanSize);
                AppStorageCache.INSTANCE.saveAppStorage(storage);
                count++;
            }
            MyLog.i(TAG, "应用占用空间扫描完成: " + count);
        } finally {
            try {
                OnHandleIntentAction.INSTANCE.run();
            } catch (Exception e) {
                isLoading = false;
            }
        }
    }

    /** What the app's clear config names: what the scan counts as clearable, and what clearing the app deletes. */
    public static Set<String> clearPaths(String packageName) {
        File config = new File(FilePath.KEEP_DIR + "/clear/" + packageName + ".clear");
        try {
            return ClearConfigLoader.load(new FileInputStream(config), packageName,
                    SessionData.getSchoolId(), SessionData.getUserId());
        } catch (FileNotFoundException e) {
            return Collections.emptySet();
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
