package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.constants.FilePath
import com.zaze.utils.FileUtil

/**
 * "清除签收表信息": deletes the signature form's downloaded files (inferred: the form's state itself is on the
 * server).
 */
internal object ClearSignatureDataClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        FileUtil.deleteFile("${FilePath.DOWNLOAD_CACHE_DIR}/signature")
    }
}
