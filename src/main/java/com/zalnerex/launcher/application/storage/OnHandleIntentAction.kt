/*
 * RxJava Action that clears AppStorageService's loading flag, posts a StorageEvent so subscribers
 * reload, then records storage usage within its 24-hour limit.
 */
package com.zalnerex.launcher.application.storage

import com.zalnerex.launcher.application.bury.ApplicationBury

import io.reactivex.functions.Action

import org.greenrobot.eventbus.EventBus

internal object OnHandleIntentAction : Action {

    @Throws(Exception::class)
    override fun run() {
        AppStorageService.isLoading = false
        EventBus.getDefault().post(StorageEvent())
        ApplicationBury.saveStorageUsage()
    }

}
