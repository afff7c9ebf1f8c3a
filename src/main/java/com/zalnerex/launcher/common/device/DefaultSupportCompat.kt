/*
 * Supplies the fallback package lists: nothing is lifted from the blacklist, and the blacklist and
 * whitelist are built from the samsung resource arrays.
 */
package com.zalnerex.launcher.common.device

import android.content.res.Resources
import com.zalnerex.launcher.component.R

class DefaultSupportCompat : DeviceSupportCompat() {

    override fun removeSpecialAppBlackList(resources: Resources?): Set<String>  = hashSetOf()

    /**
     * The stock launcher package is added after the array, so it is blacklisted even when the
     * resource omits it.
     */
    override fun getSpecialAppBlackList(resources: Resources): Set<String>  = hashSetOf<String>()
            .apply { addAll(resources.getStringArray(R.array.samsung_un_keep_app)) }
            .apply { add("com.sec.android.app.launcher") }

    override fun getSpecialAppWhiteList(resources: Resources): Set<String>  = hashSetOf<String>()
            .apply { addAll(resources.getStringArray(R.array.samsung_keep_app)) }


}
