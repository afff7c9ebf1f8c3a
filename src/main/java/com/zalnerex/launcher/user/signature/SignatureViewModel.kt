package com.zalnerex.launcher.user.signature

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.zalnerex.launcher.common.base.AbsAndroidViewModel

/**
 * State of the device signing pages that their layouts bind: whether the device table and the
 * accessory list are confirmed, and whether the accessory page shows its load error.
 */
class SignatureViewModel(application: Application) : AbsAndroidViewModel(application) {
    val confirmDeviceStatus = MutableLiveData<Boolean>()
    val confirmFittingsStatus = MutableLiveData<Boolean>()
    val isShowErrorFragment = MutableLiveData<Boolean>()
}
