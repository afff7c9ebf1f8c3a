package com.zalnerex.launcher.common.widget

import com.zalnerex.launcher.common.process.compat.BaseProcessorCompat
import java.util.concurrent.Callable

/**
 * Uninstalls [packageName] through the device's processor (device management, root or the system uninstaller).
 */
class AppDeleteCallable(private val packageName: String) : Callable<Boolean> {
    override fun call(): Boolean {
        return BaseProcessorCompat.getInstance().unInstallApk(packageName)
    }
}
