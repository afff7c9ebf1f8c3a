/*
 * Mirror of DisableApplicationClickListener: it walks the same huawei_un_keep_app string array and
 * passes each entry to the application policy proxy's setEnableApplication. An empty array makes
 * no calls.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.sdk.proxy.PolicyManager

internal object EnableApplicationClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        BaseApplication.getInstance().getStringArray(
                R.array.huawei_un_keep_app).forEach {
            PolicyManager.getApplicationPolicyProxy().setEnableApplication(it)
        }
    }
}
