/*
 * On click, calls CPVDProcess.sessionFailed with the BaseApplication instance as its context; the
 * clicked view is not used.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.provider.core.CPVDProcess

internal object SessionFailedClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        CPVDProcess.sessionFailed(BaseApplication.getInstance())
    }
}
