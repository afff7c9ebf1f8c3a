package com.zalnerex.launcher.common.util.app

import android.app.ActivityManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.LruCache
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.LauncherSPUtil
import com.zalnerex.launcher.component.MyLog

/**
 * Installed-application queries, with a small cache of [AppShortcut]s.
 *
 * "Other apps" are packages installed on the device outside the school's app list (neither a
 * system app nor an app the launcher distributes); they are kept in the "other_app_pkg"
 * preferences file.
 */
object ApplicationManager {
    private const val TAG = "Application[Lc] "
    private const val OTHER_APP_FILE = "other_app_pkg"
    private const val OTHER_APP_KEY = "packages"
    /** Installed version last seen for a package, read back after the package is gone. */
    private const val LATELY_VERSION_KEY = "am_version_"
    /** How far back the usage events are searched for the foreground app. */
    private const val TOP_APP_WINDOW = 60 * 60 * 1000L

    private val shortcutCache = LruCache<String, AppShortcut>(60)

    private val context: Context
        get() = BaseApplication.getInstance()

    private val packageManager: PackageManager
        get() = context.packageManager

    @JvmStatic
    fun getPackageInfo(packageName: String?): PackageInfo? {
        if (packageName.isNullOrEmpty()) {
            return null
        }
        return try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    @JvmStatic
    fun isAppInstalled(packageName: String?): Boolean {
        return getPackageInfo(packageName) != null
    }

    /**
     * Shortcut of an installed package, or null when it is not installed. Each lookup also
     * records the version as the package's lately version.
     */
    @JvmStatic
    fun getAppShortcut(packageName: String?): AppShortcut? {
        if (packageName.isNullOrEmpty()) {
            return null
        }
        shortcutCache.get(packageName)?.let { return it }
        val packageInfo = getPackageInfo(packageName) ?: return null
        val shortcut = AppShortcut.obtain(packageManager, packageInfo)
        shortcutCache.put(packageName, shortcut)
        LauncherSPUtil.put(LATELY_VERSION_KEY + packageName, shortcut.versionCode)
        return shortcut
    }

    /**
     * Installed version code, or the last one seen when the package has been removed (0 if never
     * seen).
     */
    @JvmStatic
    fun getAppLatelyVersionCode(packageName: String): Int {
        val shortcut = getAppShortcut(packageName)
        if (shortcut != null) {
            return shortcut.versionCode
        }
        return LauncherSPUtil.get(LATELY_VERSION_KEY + packageName, 0)
    }

    @JvmStatic
    fun clearCache(packageName: String?) {
        if (packageName != null) {
            shortcutCache.remove(packageName)
        }
    }

    @JvmStatic
    fun clearAllCache() {
        shortcutCache.evictAll()
    }

    @JvmStatic
    fun isSystemApp(packageName: String?): Boolean {
        val applicationInfo = getPackageInfo(packageName)?.applicationInfo ?: return false
        return isSystemApp(applicationInfo)
    }

    private fun isSystemApp(applicationInfo: ApplicationInfo): Boolean {
        return applicationInfo.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
    }

    @JvmStatic
    fun getInstalledApplications(flags: Int): List<ApplicationInfo> {
        return packageManager.getInstalledApplications(flags)
    }

    @JvmStatic
    fun getInstalledPackages(flags: Int): List<PackageInfo> {
        return packageManager.getInstalledPackages(flags)
    }

    @JvmStatic
    fun getInstalledPackageNames(flags: Int): HashSet<String> {
        return getInstalledApplications(flags).mapTo(HashSet()) { it.packageName }
    }

    @JvmStatic
    fun getSystemAppPackageNames(): HashSet<String> {
        return getInstalledApplications(0).filter { isSystemApp(it) }.mapTo(HashSet()) { it.packageName }
    }

    /**
     * Database folder of the package's private data.
     */
    @JvmStatic
    fun getAppDbDataDir(packageName: String): Array<String> {
        val dataDir = getDataDir(packageName) ?: return arrayOf()
        return arrayOf("$dataDir/databases")
    }

    /**
     * File and preference folders of the package's private data.
     */
    @JvmStatic
    fun getAppFileDataDir(packageName: String): Array<String> {
        val dataDir = getDataDir(packageName) ?: return arrayOf()
        return arrayOf("$dataDir/files", "$dataDir/shared_prefs")
    }

    private fun getDataDir(packageName: String): String? {
        return getPackageInfo(packageName)?.applicationInfo?.dataDir
    }

    /**
     * Package of the app in the foreground: the last one moved to the foreground according to
     * the usage events (needs usage access), else the top of the running tasks visible to the
     * launcher. Null when neither tells.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getTopAppPkg(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
            if (usm != null) {
                val end = System.currentTimeMillis()
                val events = usm.queryEvents(end - TOP_APP_WINDOW, end)
                val event = UsageEvents.Event()
                var top: String? = null
                while (events != null && events.hasNextEvent()) {
                    events.getNextEvent(event)
                    if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        top = event.packageName
                    }
                }
                if (top != null) {
                    return top
                }
            }
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return null
        return am.getRunningTasks(1)?.firstOrNull()?.topActivity?.packageName
    }

    /**
     * Records [packageName] as an other app when it is an installed, launchable, non-system
     * package that is neither the launcher itself nor in the school's app list.
     */
    @JvmStatic
    fun checkAndAddOtherAppPkg(packageName: String) {
        if (packageName == context.packageName || isSystemApp(packageName)) {
            return
        }
        if (packageManager.getLaunchIntentForPackage(packageName) == null) {
            return
        }
        if (ModelFactory.getAppModel().getAppInfo(packageName) != null) {
            return
        }
        val others = readOtherPkg()
        if (others.add(packageName)) {
            MyLog.i(TAG, "添加其他应用 : $packageName")
            writeOtherPkg(others)
        }
    }

    @JvmStatic
    fun removeOtherPkg(packageName: String) {
        val others = readOtherPkg()
        if (others.remove(packageName)) {
            MyLog.i(TAG, "移除其他应用 : $packageName")
            writeOtherPkg(others)
        }
    }

    /**
     * Shortcuts of the recorded other apps that are still installed and are not system apps.
     */
    @JvmStatic
    fun getOtherOrdinaryAppPkg(): List<AppShortcut> {
        return readOtherPkg().mapNotNull { getAppShortcut(it) }.filter { !it.isSystemApp }
    }

    /**
     * Icon of an installed package as a bitmap; a plain grey square when it is not installed.
     */
    @JvmStatic
    fun getAppIconHasDefault(packageName: String?): android.graphics.Bitmap {
        val drawable = getPackageInfo(packageName)?.applicationInfo?.loadIcon(packageManager)
        val size = 96
        val bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size)
            drawable.draw(canvas)
        } else {
            canvas.drawColor(android.graphics.Color.LTGRAY)
        }
        return bitmap
    }

    /** Rows and columns of the home app grid (res integers app_grid_rows / app_grid_columns). */
    @JvmStatic
    val invariantDeviceProfile: InvariantDeviceProfile by lazy {
        InvariantDeviceProfile(context.resources.getInteger(com.zalnerex.launcher.R.integer.app_grid_rows),
                context.resources.getInteger(com.zalnerex.launcher.R.integer.app_grid_columns))
    }

    /**
     * Label of an installed package, else [defaultName].
     */
    @JvmStatic
    fun getAppNameHasDefault(packageName: String?, defaultName: String?): String {
        return getAppShortcut(packageName)?.name ?: defaultName ?: ""
    }

    /**
     * The "other apps" that are still installed.
     */
    @JvmStatic
    fun getOtherAppPkg(): List<String> {
        return readOtherPkg().filter { isAppInstalled(it) }.sorted()
    }

    @JvmStatic
    fun isAppRunning(packageName: String?): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false
        return am.runningAppProcesses?.any { it.processName == packageName || it.pkgList?.contains(packageName) == true } ?: false
    }

    @JvmStatic
    fun getAppDefaultLogo(): android.graphics.Bitmap? {
        return com.zalnerex.launcher.cache.app.IconCache.appDefaultLogo
    }

    @JvmStatic
    fun getFullResIcon(resources: android.content.res.Resources, resId: Int): android.graphics.drawable.Drawable? {
        return android.support.v4.content.res.ResourcesCompat.getDrawable(resources, resId, null)
    }

    /**
     * Draws [drawable] on a square bitmap of the launcher icon size.
     */
    @JvmStatic
    fun makeDefaultIcon(drawable: android.graphics.drawable.Drawable?): android.graphics.Bitmap {
        val size = 96
        val bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888)
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size)
            drawable.draw(android.graphics.Canvas(bitmap))
        }
        return bitmap
    }

    /**
     * Starts the app of [appInfo] through its launch intent; false (and a toast) when it cannot be started.
     */
    @JvmStatic
    fun startZalneRexApp(context: Context, appInfo: com.zalnerex.launcher.common.data.entity.AppInfo): Boolean {
        val packageName = appInfo.packageName
        val intent = if (packageName.isNullOrEmpty()) null else packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            MyLog.w(TAG, "无法启动 : $packageName")
            com.zalnerex.launcher.common.widget.CustomToast.showErrorToast("${appInfo.appName ?: packageName} 无法打开")
            return false
        }
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    private fun readOtherPkg(): HashSet<String> {
        val sp = context.getSharedPreferences(OTHER_APP_FILE, Context.MODE_PRIVATE)
        return HashSet(sp.getStringSet(OTHER_APP_KEY, null) ?: emptySet())
    }

    private fun writeOtherPkg(packages: Set<String>) {
        context.getSharedPreferences(OTHER_APP_FILE, Context.MODE_PRIVATE)
                .edit().putStringSet(OTHER_APP_KEY, HashSet(packages)).apply()
    }

    /**
     * The extras the launcher hands a platform app it starts: the signed-in user and school (keys inferred).
     */
    @JvmStatic
    fun getZalneRexBundle(bundle: android.os.Bundle?): android.os.Bundle {
        val result = bundle ?: android.os.Bundle()
        result.putLong("userId", com.zalnerex.launcher.common.cache.SessionData.getUserId())
        result.putLong("schoolId", com.zalnerex.launcher.common.cache.SessionData.getSchoolId())
        return result
    }

    /**
     * Starts the installed app [packageName] with [bundle] as extras; false (and a toast naming [appName]) when it
     * cannot be started.
     */
    @JvmStatic
    fun startApp(context: Context, appName: String?, packageName: String?, bundle: android.os.Bundle?): Boolean {
        val intent = if (packageName.isNullOrEmpty()) null else packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            MyLog.w(TAG, "无法启动 : $packageName")
            com.zalnerex.launcher.common.widget.CustomToast.showErrorToast("${appName ?: packageName} 无法打开")
            return false
        }
        bundle?.let { intent.putExtras(it) }
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }
}
