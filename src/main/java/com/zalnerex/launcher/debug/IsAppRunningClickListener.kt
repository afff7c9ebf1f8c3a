/*
 * Asks ApplicationManager whether the fixed package com.example.demo is running and logs the
 * boolean result through XHLog under the Debug tag.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.util.app.ApplicationManager

internal object IsAppRunningClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        val result = ApplicationManager.isAppRunning("com.example.demo")
        XHLog.i("Debug[Lc] ", "" + result)
    }
}
