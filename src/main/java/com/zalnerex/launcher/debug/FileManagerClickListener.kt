/*
 * On click, builds a ZRouter request for the /application/storage route and navigates to it.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.router.ZRouter

internal object FileManagerClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ZRouter.build("/application/storage").navigate()
    }
}
