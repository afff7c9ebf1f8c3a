/*
 * Maintains launcher installs: removes the launcher shell package paired with the other user type,
 * and copies bundled APKs out of assets to install them. Asset APKs are looked up under "apk/" and
 * staged in FilePath.BAK_APP_DIR before any installer is called.
 */
package com.zalnerex.launcher.common.util

import android.content.Context
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.constants.FilePath
import com.zalnerex.launcher.common.constants.UserType
import com.zalnerex.launcher.common.process.RootSysProcess
import com.zalnerex.launcher.common.process.compat.BaseProcessorCompat
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zaze.utils.AppUtil
import com.zaze.utils.FileUtil
import com.zaze.utils.ZCommand
import java.io.IOException

object ApplicationUtil {

    /**
     * 检查 Launcher 的 shell 是否符合
     */
    @JvmStatic
    fun checkLauncherShellIsMatched() {
        // Without AUTO_UPDATE_LAUNCHER, nothing is checked or removed.
        if (!Permission.checkPermission(Permission.AUTO_UPDATE_LAUNCHER)) {
            XHLog.i("Application[Lc] ", "跳过检查外壳,客户端没有更新权限")
            return
        }
        XHLog.i("Application[Lc] ", "检查是否存在不匹配的 LauncherShell？")
        if (LauncherUtil.isUserTypeMatched()) {
            // Student sessions target the "_tea" package, and every other user type targets the
            // package without that suffix.
            val otherType: String = if (SessionData.getUserType() != UserType.STUDENT) {
                XHLog.i("Application[Lc] ", "教师端或其他")
                "com.zalnerex.xuehailauncher"
            } else {
                XHLog.i("Application[Lc] ", "学生端")
                "com.zalnerex.xuehailauncher_tea"
            }
            if (ApplicationManager.isAppInstalled(otherType)) {
                XHLog.i("Application[Lc] ", "存在不匹配的 LauncherSell ： $otherType")
                if (ApplicationManager.isSystemApp(otherType)) {
                    // System copies are removed through RootSysProcess, and the device reboots
                    // only when that removal succeeds; ordinary installs go through
                    // BaseProcessorCompat with no reboot.
                    if (RootSysProcess.unInstallSystemApp(otherType)) {
                        XHLog.i("Application[Lc] ", "删除 不匹配的 系统LauncherSell ： $otherType")
                        ZCommand.reboot()
                    }
                } else {
                    XHLog.i("Application[Lc] ", "删除 不匹配的 普通应用LauncherSell ： $otherType")
                    BaseProcessorCompat.getInstance().unInstallApk(otherType)
                }

            }
        }
    }

    /**
     * 从 assets 中读取 apk 到 FilePath.BAK_APP_DIR 中，用于安装
     *
     * @param context  上下文
     * @param fileName assets 中的文件
     * @return 文件位置
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readAssetsApkToFile(context: Context, fileName: String): String {
        val filePath = FilePath.BAK_APP_DIR + "/" + fileName
        // Recreating the file first replaces any older staged copy with the same name;
        // IOExceptions from the asset stream propagate to the caller.
        FileUtil.reCreateFile(filePath)

        FileUtil.writeToFile(filePath, context.assets.open(getLocalAssetsApkPath(fileName)), false)
        XHLog.i("Debug[Lc] ", "readAssetsApkToFile $filePath")
        return filePath
    }

    @JvmStatic
    fun getLocalAssetsApkPath(fileName: String): String {
        return "apk/$fileName"
    }

    /**
     * 从资源文件中直接安装
     */
    @JvmStatic
    @Throws(IOException::class)
    fun installFormAssets(context: Context, fileName: String): Boolean {
        XHLog.i("Debug[Lc] ", "从资源文件中安装：$fileName")
        val installFile: String = readAssetsApkToFile(context, fileName)
        var success = true
        // Only the root path feeds its result back. Otherwise success stays true, whether the
        // processor install worked or the AppUtil.install fallback was started.
        if (ZCommand.isRoot()) {
            success = AppUtil.installApkSilent(installFile)
        } else if (!BaseProcessorCompat.getInstance().installApk(installFile)) {
            AppUtil.install(context, installFile)
        }
        return success
    }
}
