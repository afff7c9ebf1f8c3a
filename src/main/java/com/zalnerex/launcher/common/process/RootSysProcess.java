/*
 * Static helpers that change files on the system partition and clear app data, mostly by running
 * root shell batches through ZCommand. Each file-changing batch starts with REMOOUNT so /system is
 * writable, passes every path through shellQuote, and reports success through ZCommand.isSuccess.
 * installSystemApp is built on the other two: deleteSysFile removes any APK in /system/app with
 * the same package, then copyFile puts the new one in place. unInstallSystemApp looks up a
 * package's source path and passes it to deleteSysFile.
 */
package com.zalnerex.launcher.common.process;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHStringUtil;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.util.app.AppShortcut;
import com.zalnerex.launcher.common.util.app.ApplicationManager;
import com.zalnerex.launcher.component.MyLog;
import com.zaze.utils.AppUtil;
import com.zaze.utils.FileUtil;
import com.zaze.utils.ZCommand;
import com.zaze.utils.ZStringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Root 用户操作
 */
public class RootSysProcess {
    public static final String DIR_SYSTEM_APP = "/system/app/";
    public static final String DIR_VENDOR_SO = "/vendor/lib/";
    public static final String DIR_SYSTEM_SO = "/system/lib/";
    public static final String DIR_SYSTEM_PRIV_APP = "/system/priv-app/";
    public static final String REMOOUNT = "mount -o remount,rw /system";
    /**
     * Packages whose APK must go to a fixed path instead of /system/app/<package>.apk.
     * installSystemApp looks the package up here by exact key. The map is filled once in the
     * static block.
     */
    private static final Map<String, String> ODEX_APP_MAP = new HashMap<>();

    static {
        ODEX_APP_MAP.put("com.google.android.webview", "/system/app/WebViewGoogle/WebViewGoogle.apk");
    }

    /**
     * Returns false without running anything when the path is empty or null, does not exist, or
     * the device has no root. Otherwise it returns true only when the whole remount, chmod, rm -r
     * batch succeeds.
     */
    public static boolean deleteSysFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!XHFileUtil.isFileExists(path)) {
            return false;
        }
        if (!ZCommand.isRoot()) {
            MyLog.e("Debug[Lc] ", "设备未root, 无法删除系统文件 : " + path);
            return false;
        }

        XHLog.i("Application[Lc] ", "准备删除文件 : " + path);
        // The remount runs first in the same batch so /system is writable before rm. rm -r also
        // removes directories.
        ZCommand.CommandResult commandResult = ZCommand.execRootCmdForRes(new String[]{REMOOUNT,
                "chmod 755 " + shellQuote(path),
                "rm -r " + shellQuote(path)});

        if (ZCommand.isSuccess(commandResult)) {
            XHLog.i("Application[Lc] ", "删除文件成功 : " + path);
            return true;
        } else {
            XHLog.w("Application[Lc] ", "删除文件失败(%s) : %s", commandResult.errorMsg, path);
            return false;
        }
    }

    /**
     * 拷贝安装内置应用
     *
     * @param apkPath 新应用路径
     * @param appPkg  新应用包名
     */
    public static boolean installSystemApp(String apkPath, String appPkg) {
        boolean result = false;

        // If the source APK is missing, nothing is deleted and false is returned.
        if (XHFileUtil.isFileExists(apkPath)) {
            XHLog.i("Download[Lc] ", "----------  清除目录下相同包名文件 ---------- ");

            // The glob lists only .apk files directly inside /system/app. Each listed file is
            // parsed as an archive and deleted when its package matches appPkg, ignoring case, so
            // an old copy under another file name is removed too.
            for (String filePath : ZCommand.execRootCmdForRes("ls " + DIR_SYSTEM_APP + "*.apk").successList) {
                if (XHFileUtil.isFileExists(filePath)) {
                    PackageInfo packageInfo = AppUtil.getPackageArchiveInfo(BaseApplication.getInstance(), filePath);
                    if (packageInfo != null) {
                        if (XHStringUtil.equalsIgnoreCase(appPkg, packageInfo.packageName)) {
                            XHLog.i("Application[Lc] ", "正在应用卸载%s(%s)", filePath, appPkg);
                            deleteSysFile(filePath);
                        }
                    }
                }
            }

            // Default target example: com.a.b becomes /system/app/com.a.b.apk. Packages in
            // ODEX_APP_MAP use their mapped path instead.
            String toPath = DIR_SYSTEM_APP + appPkg + ".apk";
            if (ODEX_APP_MAP.containsKey(appPkg)) {
                XHLog.i("Download[Lc] ", "----------  是特殊应用，特殊处理拷贝路径 ---------- ");
                toPath = ODEX_APP_MAP.get(appPkg);
            }

            XHLog.i("Download[Lc] ", "----------  拷贝apk ---------- ");
            // Only the copy decides the result. Failed deletions above are only logged inside
            // deleteSysFile.
            result = copyFile(apkPath, toPath);
            if (result) {
                XHLog.i("Download[Lc] ", "更新成功！");
            } else {
                MyLog.w("Download[Lc] ", "更新失败！");
            }
        }
        return result;
    }

    /**
     * 更新文件
     *
     * @param originalPath 原文件（完整路径）
     * @param newPath      新文件（完整路径）
     */
    public static boolean copyFile(String originalPath, String newPath) {
        XHLog.i("Download[Lc] ", " ----------  拷贝文件开始 ---------- ");
        XHLog.i("Download[Lc] ", " 拷贝文件(%s) 到 (%s)", originalPath, newPath);

        // Only a regular file is accepted. A directory or a missing path returns false with no
        // shell call.
        if (XHFileUtil.isFile(originalPath)) {
            // cp -f overwrites an existing target and -p keeps the source's mode and times. The
            // last chmod then sets the target to 755.
            ZCommand.CommandResult commandResult = ZCommand.execRootCmdForRes(new String[]{REMOOUNT,
                    "chmod 755 " + shellQuote(originalPath),
                    ZStringUtil.format("cp -rfp %s %s", shellQuote(originalPath), shellQuote(newPath)),
                    "chmod 755 " + shellQuote(newPath)});
            if (ZCommand.isSuccess(commandResult)) {
                MyLog.i("Download[Lc] ", " ----------  拷贝文件成功 ---------- ");
                return true;
            } else {
                MyLog.w("Download[Lc] ", commandResult.errorMsg + "\n----------  拷贝文件失败 ---------- ");
                return false;
            }
        } else {
            MyLog.w("Download[Lc] ", "请确认拷贝是一个文件"
                    + "\n----------  拷贝文件夹失败 ---------- ");
            return false;
        }
    }

    /**
     * 更新文件夹
     *
     * @param originalDir 原文件（完整路径）
     * @param newDir      新文件（完整路径）
     */
    public static boolean copyDir(String originalDir, String newDir) {
        MyLog.i("Download[Lc] ", " ----------  拷贝文件夹开始 ---------- ");
        MyLog.i("Download[Lc] ", ZStringUtil.format(" 拷贝文件夹(%s) 到 (%s)目录下",
                originalDir, newDir));

        if (XHFileUtil.isDir(originalDir)) {
            // newDir is removed first because cp -r into an existing directory would nest the
            // source inside it instead of replacing it. The chmod -R steps set 755 on both trees.
            ZCommand.CommandResult commandResult = ZCommand.execRootCmdForRes(new String[]{REMOOUNT,
                    "chmod -R 755 " + shellQuote(originalDir),
                    "rm -r " + shellQuote(newDir),
                    ZStringUtil.format("cp -r %s %s", shellQuote(originalDir), shellQuote(newDir)),
                    "chmod -R 755 " + shellQuote(newDir)});

            if (ZCommand.isSuccess(commandResult)) {
                MyLog.i("Download[Lc] ", " ----------  拷贝文件夹成功 ---------- ");
                return true;
            } else {
                MyLog.w("Download[Lc] ", commandResult.errorMsg
                        + "\n----------  拷贝文件夹失败 ---------- ");
                return false;
            }
        } else {
            MyLog.w("Download[Lc] ", "请确认拷贝是一个文件夹"
                    + "\n----------  拷贝文件夹失败 ---------- ");
            return false;
        }

    }

    /**
     * 删除系统应用
     */
    public static boolean unInstallSystemApp(String pkgName) {
        boolean result = false;
        // Returns false without root or when ApplicationManager has no entry for the package.
        // Otherwise it returns the deleteSysFile result for the recorded source path.
        if (ZCommand.isRoot()) {
            XHLog.i("Application[Lc] ", "开始删除系统应用 ：%s", pkgName);

            AppShortcut appShortcut = ApplicationManager.getAppShortcut(pkgName);
            if (appShortcut != null) {
                String apkFilePath = appShortcut.getSourceDir();
                result = deleteSysFile(apkFilePath);
            }
        }
        return result;
    }

    /**
     * 从清除 App 数据
     *
     * @param pkg 包名
     */
    public static void clearAllData(String pkg) {
        // Runs file, database and cache clearing in that order. None of the three reports a
        // result.
        clearAppFileData(pkg);
        clearAppDbData(pkg);
        clearAppCacheData(pkg);
    }

    /**
     * 清除 App 数据库数据
     */
    public static void clearAppDbData(String pkg) {
        // 清除数据库
        String[] dbFileList = ApplicationManager.getAppDbDataDir(pkg);
        // Each path is deleted in-process through FileUtil, not through a root shell.
        for (String dbDir : dbFileList) {
            FileUtil.deleteFile(dbDir);
        }
    }

    /**
     * 清除 App 文件数据
     */
    public static void clearAppFileData(String pkg) {
        // 清除文件
        String[] fileDirList = ApplicationManager.getAppFileDataDir(pkg);
        for (String dic : fileDirList) {
            FileUtil.deleteFile(dic);
        }
    }

    /**
     * 清除 App 缓存数据
     *
     * @param pkg 包名
     */
    public static void clearAppCacheData(String pkg) {
        // With root, pm clear clears the package through the package manager. Without root,
        // /data/data/<pkg> is deleted directly and then the app process is killed.
        if (ZCommand.isRoot()) {
            // 清除缓存
            ZCommand.execRootCmd("pm clear " + shellQuote(pkg));
        } else {
            FileUtil.deleteFile("/data/data/" + pkg);
            // 退出应用
            AppUtil.killAppProcess(BaseApplication.getInstance(), pkg);
        }
    }

    /**
     * Wraps the argument in single quotes and turns each inner quote into '\'' so the shell sees
     * one literal word. For example, it's becomes 'it'\''s'. A null argument becomes the text
     * null.
     */
    private static String shellQuote(String arg) {
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

}
