/*
 * Bundles white and black string sets, firewall configs and domain rules, each defaulting to a new
 * empty mutable collection.
 */
package com.zalnerex.launcher.component.firewall

import com.zalnerex.launcher.common.data.entity.FirewallConfig

data class FirewallData(
    val whiteSet: HashSet<String> = HashSet(),
    val blackSet: HashSet<String> = HashSet(),
    val firewallConfigList: ArrayList<FirewallConfig> = ArrayList(),
    val domainRules: HashSet<String> = HashSet()
)
