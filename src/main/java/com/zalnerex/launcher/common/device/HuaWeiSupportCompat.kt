/*
 * Huawei configuration: blacklist and whitelist come from the huawei resource arrays, nothing is
 * lifted from the blacklist, version names are accepted by a substring test, and a minimum version
 * code is set.
 */
package com.zalnerex.launcher.common.device

import android.content.res.Resources
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.component.R

class HuaWeiSupportCompat : DeviceSupportCompat() {
    init {
        XHLog.i(TAG, "加载华为设备支持配置")
    }

    override fun removeSpecialAppBlackList(resources: Resources?): Set<String> = hashSetOf()

    override fun getSpecialAppBlackList(resources: Resources): Set<String>  = hashSetOf<String>()
            .apply { addAll(resources.getStringArray(R.array.huawei_un_keep_app)) }

    /**
     * Lower-case substring test, so a name such as 2.1.0-hw matches but 2.1.0-HW does not.
     */
    override fun isVersionMatched(versionName: String): Boolean = versionName.contains("hw")

    override fun getSpecialAppWhiteList(resources: Resources): Set<String>  = hashSetOf<String>()
            .apply { addAll(resources.getStringArray(R.array.huawei_keep_app)) }

    override fun getMinSupportVersionCode(): Int = 32659


}
