/*
 * On click, calls AssistManager.requestAssist with a null argument; the clicked view is ignored.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.assist.AssistManager

internal object RequestAssistClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AssistManager.requestAssist(null)
    }
}
