/*
 * Supplies a preset storage-full warning builder with title, resource message and two labelled
 * buttons but no listeners, so callers may add listeners before build.
 */
package com.zalnerex.launcher.common.widget.dialog

import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.component.R

object DialogFactory {
    fun createStorageFullDialog(): CustomDialog.Builder =
        CustomDialog.Builder().title("存储空间不足")
            .message(BaseApplication.getInstance().getString(R.string.sdcard_is_full_warn))
            .positive("立即清理")
            .negative("忽略")
}
