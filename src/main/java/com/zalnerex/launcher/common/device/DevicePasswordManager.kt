package com.zalnerex.launcher.common.device

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.system.common.log.MdmLog

/**
 * 锁屏密码管理: clears the device's lock-screen password through the device administrator.
 */
object DevicePasswordManager {

    /**
     * Removes the lock-screen password. Needs admin as an active device administrator; returns
     * whether the system cleared it.
     */
    @JvmStatic
    fun resetPassword(admin: ComponentName): Boolean {
        val devicePolicyManager = BaseApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        if (!devicePolicyManager.isAdminActive(admin)) {
            MdmLog.i("Debug[Lc] ", "设备管理器未激活, 无法重置锁屏密码")
            return false
        }
        return try {
            @Suppress("DEPRECATION")
            val result = devicePolicyManager.resetPassword("", 0)
            MdmLog.i("Debug[Lc] ", "重置锁屏密码 : $result")
            result
        } catch (e: Exception) {
            MdmLog.w("Debug[Lc] ", "重置锁屏密码 发生异常", e)
            false
        }
    }
}
