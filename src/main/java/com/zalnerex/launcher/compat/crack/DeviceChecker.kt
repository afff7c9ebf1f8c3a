package com.zalnerex.launcher.compat.crack

import android.os.Build
import android.os.Debug
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.ZCommand
import java.io.File

/**
 * 设备安全检测: looks for signs that the device was cracked (root, a debugger, an emulator, a debuggable build)
 * and logs what it finds.
 */
object DeviceChecker {
    private const val TAG = "Crack[Lc] "

    /**
     * The findings; empty when the device looks safe.
     */
    @JvmStatic
    fun detectSafely(): List<String> {
        val findings = ArrayList<String>()
        if (ZCommand.isRoot() || listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }) {
            findings.add("root")
        }
        if (Debug.isDebuggerConnected()) {
            findings.add("debugger")
        }
        if (Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish")) {
            findings.add("emulator")
        }
        val flags = BaseApplication.getInstance().applicationInfo.flags
        if (flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            findings.add("debuggable")
        }
        MyLog.i(TAG, "设备安全检测 : ${if (findings.isEmpty()) "安全" else findings.joinToString()}")
        return findings
    }
}
