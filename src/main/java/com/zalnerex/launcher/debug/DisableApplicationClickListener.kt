/*
 * Debug click action that walks the huawei_un_keep_app string-array resource and passes each
 * entry, in resource order, to the application policy proxy's setDisableApplication. An empty
 * array makes no calls.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.sdk.proxy.PolicyManager

internal object DisableApplicationClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        BaseApplication.getInstance().getStringArray(
                R.array.huawei_un_keep_app).forEach {
            PolicyManager.getApplicationPolicyProxy().setDisableApplication(it)
        }
    }
}
