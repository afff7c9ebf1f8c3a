package com.zalnerex.launcher.log

import android.os.FileObserver
import java.io.File

/**
 * Watches a log folder: each file written and closed in it goes to [UploadFace.uploadByIo].
 */
class LogDirListener(private val dir: String, private val uploadFace: UploadFace) :
        FileObserver(dir, CLOSE_WRITE or MOVED_TO) {

    override fun startWatching() {
        File(dir).mkdirs()
        super.startWatching()
    }

    override fun onEvent(event: Int, path: String?) {
        if (path != null) {
            uploadFace.uploadByIo(File(dir, path))
        }
    }

    interface UploadFace {
        fun uploadByIo(file: File)
    }
}
