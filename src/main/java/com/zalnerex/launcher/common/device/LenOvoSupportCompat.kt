/*
 * Lenovo configuration: blacklist and whitelist come from the lenovo resource arrays, nothing is
 * lifted from the blacklist, and the minimum version code is 1320; construction logs which
 * configuration loaded.
 */
package com.zalnerex.launcher.common.device

import android.content.res.Resources
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.component.R

class LenOvoSupportCompat : DeviceSupportCompat() {

    init {
        XHLog.i(TAG, "加载联想设备支持配置")
    }

    /**
     * Returns a new empty set on each call, whatever resources holds.
     */
    override fun removeSpecialAppBlackList(resources: Resources?): Set<String> = hashSetOf()

    override fun getSpecialAppBlackList(resources: Resources): Set<String>  = hashSetOf<String>()
            .apply { addAll(resources.getStringArray(R.array.lenovo_un_keep_app)) }

    override fun getSpecialAppWhiteList(resources: Resources): Set<String> = hashSetOf<String>()
            .apply { addAll(resources.getStringArray(R.array.lenovo_keep_app)) }

    override fun getMinSupportVersionCode(): Int = 1320
}
