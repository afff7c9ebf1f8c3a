package com.zalnerex.launcher.home

import android.app.Activity
import android.arch.lifecycle.Observer
import com.zalnerex.launcher.library.advert.AdvertEntity
import com.zalnerex.launcher.library.advert.ui.impl.AdvertActivity

/**
 * Opens the survey page when the survey check found surveys waiting for the user.
 */
class AdvertMessageObserver(private val activity: Activity) : Observer<AdvertEntity> {
    override fun onChanged(entity: AdvertEntity?) {
        entity?.let { AdvertActivity.start(activity, it) }
    }
}
