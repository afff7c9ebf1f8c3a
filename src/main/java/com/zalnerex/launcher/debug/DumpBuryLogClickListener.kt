package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.log.ClientLogManager

/**
 * "归档": moves the statistics (bury) log into the upload folder.
 */
internal object DumpBuryLogClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ClientLogManager.dumpAllLog()
    }
}
