/*
 * Holds version numbers used for list polling; only the message list version can be written, and
 * that update accepts null.
 */
package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.router.anno.Model

/**
 * Des: 版本号信息, 主要用于列表轮询获取版本号
 */
@Model(path = "/common/data/VersionModelImpl")
interface VersionModel {

    fun getMessageListVersion(): Long

    fun updateMessageListVersion(version: Long?)

    fun getFirewallConfigVersion(): Long

    fun getAppSecurityVersion(): Long

}
