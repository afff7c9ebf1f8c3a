// Stand-in for the zaze util library's app helpers over PackageManager / ActivityManager: package
// and archive info, version codes, the system-app flag, the system installer and uninstaller
// screens, and silent install/uninstall through "pm" in a root shell.
package com.zaze.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class AppUtil {

    public static PackageInfo getPackageInfo(Context context) {
        return getPackageInfo(context, context.getPackageName());
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads an apk file; null when the file is missing or is not a readable package.
     */
    public static PackageInfo getPackageArchiveInfo(Context context, String apkPath) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
        }
        return info;
    }

    /**
     * The installed version code, or -1 when the package is not installed.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? -1 : info.versionCode;
    }

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static List<ApplicationInfo> getInstalledApplications(Context context, int flags) {
        return context.getPackageManager().getInstalledApplications(flags);
    }

    public static void killAppProcess(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && packageName != null) {
            am.killBackgroundProcesses(packageName);
        }
    }

    /**
     * Opens the system installer for the apk file.
     */
    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the system uninstaller for the package.
     */
    /**
     * The label of an installed package, else defaultName.
     */
    public static String getAppName(Context context, String packageName, String defaultName) {
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            CharSequence label = info.loadLabel(context.getPackageManager());
            return label == null ? defaultName : label.toString();
        } catch (Exception e) {
            return defaultName;
        }
    }

    public static void unInstall(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean installApkSilent(String apkPath) {
        ZCommand.CommandResult result = ZCommand.execRootCmdForRes("pm install -r " + shellQuote(apkPath));
        return ZCommand.isSuccess(result) && result.successMsg.contains("Success");
    }

    public static boolean unInstallApkSilent(String packageName) {
        ZCommand.CommandResult result = ZCommand.execRootCmdForRes("pm uninstall " + shellQuote(packageName));
        return ZCommand.isSuccess(result) && result.successMsg.contains("Success");
    }

    private static String shellQuote(String arg) {
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }
}
