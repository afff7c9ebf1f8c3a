/*
 * Routed model for firewall data. The getters return rosters, rules, configs and the latest roster
 * version directly. reqFirewallRules and reqFirewallConfigs take the device's current version and
 * return Observables. reqFirewallConfigs emits only Unit, so its result is an effect rather than a
 * value.
 */
package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.common.data.entity.FirewallConfig
import com.zalnerex.launcher.common.data.entity.FirewallRoster
import com.zalnerex.launcher.common.data.entity.FirewallRule
import com.zalnerex.launcher.router.anno.Model
import io.reactivex.Observable

/**
 * Des: 防火墙数据处理
 */
@Model(path = "/common/data/FirewallModelImpl")
interface FirewallModel {

    fun getAllFirewallRoster(): List<FirewallRoster>

    fun getUsefulFirewallRoster(): List<FirewallRoster>

    fun getFirewallRosterLatestVersion(): Long

    fun getFirewallRules(): List<FirewallRule>

    fun getFirewallConfigs(): List<FirewallConfig>

    /**
     * 请求防火墙名单
     *
     * @param version 手机当前的名单版本号
     */
    fun reqFirewallRules(version: Long): Observable<List<FirewallRule>>

    /**
     * 请求防火墙配置
     *
     * @param version 手机当前的配置版本号
     */
    fun reqFirewallConfigs(version: Long): Observable<Unit>

}
