package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.log.ClientLogManager

/**
 * "上传埋点数据": sends what waits in the log upload folders.
 */
internal object CheckBuryLogClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ClientLogManager.checkLogUploadDir()
    }
}
