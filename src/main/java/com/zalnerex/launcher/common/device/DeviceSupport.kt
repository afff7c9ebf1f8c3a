/*
 * Classifies the running device by matching Build.MODEL against model lists held in string array
 * resources. supportType checks the samsung, samsung v3, lenovo and huawei lists in that order and
 * caches the first match, or UNKNOW, for the life of the instance. The other flags re-read the
 * resources on every access.
 */
package com.zalnerex.launcher.common.device

import android.os.Build
import android.support.annotation.ArrayRes
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.component.R

class DeviceSupport {
    private var support: String? = null

    val supportType: String
        get() {
            // A model listed in several arrays gets the earliest type in this chain, e.g. one in
            // both samsung arrays becomes SAMSUNG.
            if (support == null) {
                support = if (isSamSungSupportDevice) {
                    SAMSUNG
                } else if (isSamSungV3SupportDevice) {
                    SAMSUNG_V3
                } else if (isLenOvoSupportDevice) {
                    LENOVO
                } else if (isHuaWeiSupportDevice) {
                    HUA_WEI
                } else {
                    UNKNOW
                }
            }
            return support!!
        }


    val isSamSungSupportDevice: Boolean
        get() = isDeviceSupport(R.array.device_samsung)

    val isSamSungV3SupportDevice: Boolean
        get() = isDeviceSupport(R.array.device_samsung_v3)

    val isLenOvoSupportDevice: Boolean
        get() = isDeviceSupport(R.array.device_lenovo)

    val isHuaWeiSupportDevice: Boolean
        get() = isDeviceSupport(R.array.device_huawei)

    val isDeviceSupport: Boolean
        get() = isSamSungSupportDevice
                || isSamSungV3SupportDevice
                || isLenOvoSupportDevice
                || isHuaWeiSupportDevice
    val isSettingCustom: Boolean
        get() = isDeviceSupport(R.array.setting_custom_device)
    /**
     * Same as isDeviceSupport but without the huawei list, so a huawei-only model gives false.
     */
    val isOpenLog: Boolean
        get() = isSamSungSupportDevice
                || isSamSungV3SupportDevice
                || isLenOvoSupportDevice

    /**
     * Exact, case-sensitive comparison of the model with each array entry; an empty array gives
     * false.
     */
    private fun isDeviceSupport(@ArrayRes arrayRes: Int): Boolean {
        val instance = BaseApplication.getInstance()
        val devices = instance.resources.getStringArray(arrayRes)
        val build = Build.MODEL
        for (device in devices) {
            if (build == device) {
                return true
            }
        }
        return false
    }

    companion object {
        const val SAMSUNG_V3 = "SAMSUNG_V3"
        const val SAMSUNG = "SAMSUNG"
        const val LENOVO = "LENOVO"
        const val HUA_WEI = "HUA_WEI"
        const val UNKNOW = "UNKNOW"
    }


}
