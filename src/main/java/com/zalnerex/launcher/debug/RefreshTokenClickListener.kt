/*
 * On click, calls RefreshTokenUtil.checkTokenRefresh with true; the clicked view is ignored.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.user.RefreshTokenUtil

internal object RefreshTokenClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        RefreshTokenUtil.checkTokenRefresh(true)
    }
}
