/*
 * Builds an AppShortcut from a PackageInfo, falling back to defaults when the package carries no
 * ApplicationInfo.
 */
package com.zalnerex.launcher.common.util.app

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/**
 * Snapshot of an installed package: label, version and apk location.
 */
class AppShortcut(
        val packageName: String,
        val name: String,
        val versionCode: Int,
        val versionName: String?,
        /** Path of the installed apk. */
        val sourceDir: String?,
        val isSystemApp: Boolean
) {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun obtain(pm: PackageManager, packageInfo: PackageInfo): AppShortcut {
            val applicationInfo = packageInfo.applicationInfo
            // Without ApplicationInfo, the package name serves as the label and the apk path stays
            // null.
            val name = applicationInfo?.loadLabel(pm)?.toString() ?: packageInfo.packageName
            // Updated system apps count as system apps too; a package without ApplicationInfo
            // counts as non-system.
            val system = applicationInfo != null &&
                    applicationInfo.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
            // versionCode is the deprecated int field, hence the suppression on this method.
            return AppShortcut(packageInfo.packageName, name, packageInfo.versionCode,
                    packageInfo.versionName, applicationInfo?.sourceDir, system)
        }
    }
}
