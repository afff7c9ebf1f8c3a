/*
 * Wraps DevicePolicyManager calls for the app's device admin component: dropping and requesting
 * admin rights, checking whether it is active, resetting the password and wiping data. The policy
 * manager is looked up from the application instance on each access, not cached. Several calls
 * catch exceptions and log them through MdmLog instead of throwing.
 */
package com.zalnerex.launcher.common.device

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.sdk.samsung.AdminReceiver
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.system.common.log.MdmLog

object DeviceManager {

    private val devicePolicyManager: DevicePolicyManager
        get() = BaseApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager

    /**
     * 解除设备授权
     */
    @JvmStatic
    fun removeActiveAdmin() {
        try {
            MdmLog.i("Debug[Lc] ", "请求解锁设备管理器")
            // Two receiver classes are removed in turn: adminReceiver names the com.xh
            // AdminReceiver, while the next line uses the imported one; both share one try, so a
            // failure here skips the second removal.
            devicePolicyManager.removeActiveAdmin(adminReceiver)
            devicePolicyManager.removeActiveAdmin(ComponentName(BaseApplication.getInstance(), AdminReceiver::class.java))
        } catch (e: Exception) {
            MdmLog.w("Debug[Lc] ", "解锁设备管理器 发生异常!", e)
        }
    }

    /**
     * 申请设备管理器权限
     */
    @JvmStatic
    fun enableAdminPermission(context: Activity): Boolean {
        // Clears any current activation before the add-admin request is launched.
        removeActiveAdmin()
        try {
            val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminReceiver)
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "")
            context.startActivity(intent)
            MdmLog.i("Debug[Lc] ", "请求启动设备管理器...")
            // True means only that the system screen was started, not that the user granted admin
            // rights.
            return true
        } catch (e: Exception) {
            MdmLog.w("Debug[Lc] ", "启动设备管理器 发生异常", e)
            return false
        }

    }

    /**
     * 判断设备管理器 是否处于激活状态
     */
    @JvmStatic
    val isAdminActive: Boolean
        get() {
            // Reports true, as if admin were active, when the settings package is missing, when
            // the device compat reports no admin support, or when the system query throws; only
            // the remaining case gives the real state.
            if (!ApplicationManager.isAppInstalled(SamSungSupportCompat.SETTING)) {
                return true
            } else if (!DeviceSupportCompat.getInstance().isDeviceAdminSupport()) {
                return true
            }
            try {
                val active = isAdminActiveInSystem
                MdmLog.i("Debug[Lc] ", "isAdminActive $active")
                return active
            } catch (e: Exception) {
                MdmLog.w("Debug[Lc] ", "isAdminActive 发生异常", e)
                return true
            }
        }
    val isAdminActiveInSystem: Boolean
        get() = devicePolicyManager.isAdminActive(adminReceiver)

    /**
     * 获得设备管理器
     *
     * @return 设备管理器
     */
    @JvmStatic
    val adminReceiver: ComponentName
        get() = ComponentName(BaseApplication.getInstance(), com.xh.common.lib.sdk.samsung.AdminReceiver::class.java)

    @JvmStatic
    fun resetPassword() {
        DevicePasswordManager.resetPassword(adminReceiver)
    }

    fun wipe() {
        try {
            // Flag 0 asks for a plain wipe with no extra options; only SecurityException is
            // caught, so other errors reach the caller.
            devicePolicyManager.wipeData(0)
        } catch (e: SecurityException) {
            MdmLog.w("Debug[Lc] ", "wipeData 发生异常", e)
        }

    }
}
