/*
 * Passes each assist call, with its callback, straight to one remote data source created with the
 * model.
 */
package com.zalnerex.launcher.common.data

import com.zalnerex.launcher.common.data.source.remote.AssistRemoteDataSource
import com.zalnerex.launcher.common.model.AssistModel
import com.zaze.utils.ZCallback

internal class AssistModelImpl : AssistModel {
    private val remoteDataSource = AssistRemoteDataSource()

    override fun requestAssist(callback: ZCallback<String>) {
        remoteDataSource.requestAssist(callback)
    }

    /**
     * The id is not checked here; it reaches the remote source as given.
     */
    override fun sendAssistHeart(id: String, callback: ZCallback<String>) {
        remoteDataSource.sendAssistHeart(id, callback)
    }
}
