package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.log.ClientLogManager

/**
 * "上传抓取的日志": uploads the catch file as a client log.
 */
internal class UploadCatchLogClickListener(private val presenter: DebugPresenter) : View.OnClickListener {
    override fun onClick(v: View?) {
        val file = StartCatchLogClickListener.catchFile
        if (file.isFile) {
            ClientLogManager.uploadClientLogByBytes(file)
        }
    }
}
