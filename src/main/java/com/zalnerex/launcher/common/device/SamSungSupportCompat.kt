/*
 * Samsung configuration, open for subclasses. The blacklist comes from the samsung un-keep array;
 * on Android M and later both package installers are returned by removeSpecialAppBlackList and
 * also added to the whitelist beside the samsung keep array. Phone call setting activities are
 * listed as forbidden components. The SETTING constant is also read by DeviceManager when deciding
 * admin state.
 */
package com.zalnerex.launcher.common.device

import android.content.ComponentName
import android.content.res.Resources
import android.os.Build
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.component.R

open class SamSungSupportCompat : DeviceSupportCompat() {
    companion object {
        const val ANDROID_PACKAGE_INSTALLER = "com.android.packageinstaller"
        const val SAMSUNG_PACKAGE_INSTALLER = "com.samsung.android.packageinstaller"
        const val SETTING = "com.android.settings"
    }

    init {
        XHLog.i(TAG, "加载三星设备支持配置")
    }

    /**
     * Unlike the default configuration, the stock launcher package is not added here.
     */
    override fun getSpecialAppBlackList(resources: Resources): Set<String> {
        return hashSetOf<String>().apply {
            this.addAll(resources.getStringArray(R.array.samsung_un_keep_app))

        }
    }

    override fun removeSpecialAppBlackList(resources: Resources?): Set<String>  {
        return hashSetOf<String>().apply {
            //android M 及以上解除 PackageInstaller 限制
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                add(ANDROID_PACKAGE_INSTALLER)
                add(SAMSUNG_PACKAGE_INSTALLER)
            }
        }

    }

    override fun getSpecialAppWhiteList(resources: Resources): Set<String> {
        return hashSetOf<String>().apply {
            addAll(resources.getStringArray(R.array.samsung_keep_app))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                add(ANDROID_PACKAGE_INSTALLER)
                add(SAMSUNG_PACKAGE_INSTALLER)
            }
        }
    }

    /**
     * A new mutable list is built on each call, so a caller changing it does not affect later
     * results.
     */
    override fun getForbiddenComponentNames(): List<ComponentName> {
        return mutableListOf<ComponentName>().apply {
            add(ComponentName("com.android.phone", "com.android.phone.callsettings.CallSettingsActivity"))
            add(ComponentName("com.android.phone", "com.android.phone.CallFeaturesSetting"))
            add(ComponentName("com.android.phone", "com.android.phone.CallFeaturesSetting"))

        }
    }
}
