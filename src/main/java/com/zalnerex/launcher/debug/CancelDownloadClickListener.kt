/*
 * On any click, whatever the view, stops all downloads through DownloadManager.stopAll.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.download.DownloadManager

/**
 * "关闭下载": stops every download.
 */
internal object CancelDownloadClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        DownloadManager.stopAll()
    }
}
