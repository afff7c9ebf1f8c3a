/*
 * Declares the firewall data contract. Remote fetches rules and configs from the server for a
 * given version, and Local stores those rules, configs and per-app roster entries and reads them
 * back. The roster is saved together with a version number that getFirewallRosterLatestVersion
 * reports. It can be read whole, as its deleted entries, as its useful entries, or for one
 * package.
 */
package com.zalnerex.launcher.common.data.source

import com.zalnerex.launcher.common.data.entity.FirewallConfig
import com.zalnerex.launcher.common.data.entity.FirewallRoster
import com.zalnerex.launcher.common.data.entity.FirewallRule
import com.zalnerex.launcher.common.http.LResponse

import io.reactivex.Observable

import java.util.ArrayList

interface FirewallDataSource {

    /**
     * saveFirewallRules needs a non-null list, while the config and roster savers accept null. The
     * list readers are non-null, and getFirewallRoster for a single package is the only nullable
     * reader.
     */
    interface Local {
        /**
         * 保存防火墙规则
         */
        fun saveFirewallRules(list: ArrayList<FirewallRule>)

        /**
         * 保存防火墙配置
         */
        fun saveFirewallConfigs(list: ArrayList<FirewallConfig>?)

        /**
         * 保存防火墙花名册
         */
        fun saveFirewallRoster(list: ArrayList<FirewallRoster>?, version: Long)

        /**
         * 加载全部防火墙规则
         */
        fun getFirewallRules(): List<FirewallRule>

        /**
         * 加载全部防火墙配置
         */
        fun getFirewallConfigs(): List<FirewallConfig>

        /**
         * 加载已删除的防火墙花名册
         */
        fun getDeleteFirewallRoster(): List<FirewallRoster>

        /**
         * 加载全部防火墙花名册
         */
        fun getAllFirewallRoster(): List<FirewallRoster>

        /**
         * 加载有用的防火墙花名册
         */
        fun getUsefulFirewallRoster(): List<FirewallRoster>

        /**
         * 拿到防火墙花名册的最新版本号
         */
        fun getFirewallRosterLatestVersion(): Long

        /**
         * 删除所有的防火墙规则
         */
        fun deleteAllFirewallRules()

        /**
         * 获取 app 的防火墙花名册
         */
        fun getFirewallRoster(packageName: String): FirewallRoster?
    }

    interface Remote {
        /**
         * 获取防火墙规则
         */
        fun reqFirewallRules(version: Long): Observable<LResponse>

        /**
         * 获取防火墙配置
         */
        fun reqFirewallConfigs(version: Long): Observable<LResponse>
    }
}
