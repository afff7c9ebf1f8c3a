/*
 * Delegates version reads, and the message list version update, to one VersionLocalDataSource. The
 * firewall config version read here is written by FirewallModelImpl after a configs refresh.
 */
package com.zalnerex.launcher.common.data

import com.zalnerex.launcher.common.data.source.local.VersionLocalDataSource
import com.zalnerex.launcher.common.model.VersionModel

internal class VersionModelImpl : VersionModel {
    private val localDataSource = VersionLocalDataSource()

    override fun getAppSecurityVersion(): Long {
        return localDataSource.getAppSecurityVersion()
    }

    override fun getMessageListVersion(): Long {
        return localDataSource.getMessageListVersion()
    }

    /**
     * A null version is passed on to the local source as is.
     */
    override fun updateMessageListVersion(version: Long?) {
        localDataSource.updateMessageListVersion(version)
    }

    override fun getFirewallConfigVersion(): Long {
        return localDataSource.getFirewallConfigVersion()
    }
}
