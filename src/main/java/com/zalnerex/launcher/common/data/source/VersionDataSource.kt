/*
 * Declares local storage for three version numbers (message list, app security and firewall
 * config), each with a getter and an updater. Only the message-list updater accepts a null
 * version.
 */
package com.zalnerex.launcher.common.data.source

interface VersionDataSource {
    interface Local{
        /**
         * 获取本地消息列表的版本号
         */
        fun getMessageListVersion(): Long

        /**
         * 保存消息列表的版本号
         *
         * @param version 消息列表版本号
         */
        fun updateMessageListVersion(version: Long?)

        /**
         * 更新应用防护的版本号
         */
        fun updateAppSecurityVersion(version: Long)

        /**
         * 更新防火墙配置的版本号
         */
        fun updateFirewallConfigVersion(version: Long)

        /**
         * 获取本地应用防护的版本号
         */
        fun getAppSecurityVersion(): Long

        /**
         * 获取本地防火墙配置的版本号
         */
        fun getFirewallConfigVersion(): Long
    }
}
