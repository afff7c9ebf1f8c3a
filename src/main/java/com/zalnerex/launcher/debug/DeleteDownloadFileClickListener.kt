/*
 * On click, deletes FilePath.DOWNLOAD_DIR through FileUtil.deleteFile. The clicked view is not
 * used.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.constants.FilePath
import com.zaze.utils.FileUtil

/**
 * "删除下载的app": deletes the download folder.
 */
internal object DeleteDownloadFileClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        FileUtil.deleteFile(FilePath.DOWNLOAD_DIR)
    }
}
