package com.zalnerex.launcher.application.storage

import android.arch.lifecycle.Observer
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.base.AbsAndroidViewModel

/**
 * Shows the progress dialog while the view model loads its data (storage and detail screens).
 */
internal class DataLoadingObserver(
        private val viewModel: AbsAndroidViewModel,
        private val activity: AbsActivity
) : Observer<Boolean> {
    override fun onChanged(loading: Boolean?) {
        activity.progress(if (loading == true) "正在加载..." else null)
    }
}
