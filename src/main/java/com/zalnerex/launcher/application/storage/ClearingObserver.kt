package com.zalnerex.launcher.application.storage

import android.arch.lifecycle.Observer
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.base.AbsAndroidViewModel

/**
 * Shows the progress dialog while data is being cleared (storage and detail screens).
 */
internal class ClearingObserver(
        private val viewModel: AbsAndroidViewModel,
        private val activity: AbsActivity
) : Observer<Boolean> {
    override fun onChanged(clearing: Boolean?) {
        activity.progress(if (clearing == true) "正在清理，请稍后..." else null)
    }
}
