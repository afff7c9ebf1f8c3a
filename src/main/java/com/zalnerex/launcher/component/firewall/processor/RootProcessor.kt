/*
 * Applies app network rules through root iptables commands. The public executeRules turns the two
 * sets into FirewallRoster entries: blacklisted packages get FORBIDDEN and whitelisted ones get
 * WIFI_AND_MOBILE. The private overload then needs root, purges and flushes the existing rules,
 * and applies the list only if the FIRE_WALL permission check passes. clearFirewall only flushes,
 * and also needs root.
 */
package com.zalnerex.launcher.component.firewall.processor

import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.constants.Network
import com.zalnerex.launcher.common.data.entity.FirewallRoster
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.firewall.Api
import com.zaze.utils.ZCommand

class RootProcessor {


    fun executeRules(whiteSet: Set<String>, blackSet: Set<String>) {

        // The method returns only when both sets are empty; if just one set is empty, all rules
        // are still rebuilt.
        if (whiteSet.isEmpty() && blackSet.isEmpty()) {
            MyLog.i("Firewall[Lc] ", "不执行 Root应用防火墙, 防火墙数据为空！")
            return
        }

        val rosters = mutableListOf<FirewallRoster>()

        // Blacklist entries are added first, so a package in both sets yields two entries, with
        // the FORBIDDEN one earlier.
        blackSet.forEach {
            FirewallRoster().apply {
                packageName = it
                network = Network.FORBIDDEN.ordinal
            }.let { roster -> rosters.add(roster) }
        }
        whiteSet.forEach {
            FirewallRoster().apply {
                packageName = it
                network = Network.WIFI_AND_MOBILE.ordinal
            }.let { roster -> rosters.add(roster) }
        }

        executeRules(rosters)
    }

    /**
     * 清除防火墙
     */
    fun clearFirewall() {
        if (ZCommand.isRoot()) {
            MyLog.i("Firewall[Lc] ", "清除Root防火墙！")
            ZCommand.execRootCmd("iptables -F")
        }
    }


    private fun executeRules(list: List<FirewallRoster>) {
        if (ZCommand.isRoot()) {
            val context = BaseApplication.getInstance()
            // Purging and flushing happen before the permission check, so without the FIRE_WALL
            // permission the old rules are still removed and no new ones are applied.
            Api.purgeIptables(context, true)
            ZCommand.execRootCmd("iptables -F")
            if (Permission.checkPermission(Permission.FIRE_WALL)) {
                MyLog.i("Firewall[Lc] ", "开始执行 Root 网络防火墙规则...")
                Api.setEnabled(context, true)
                Api.applyIptablesRules(context, list, true)
            } else {
                MyLog.w("Firewall[Lc] ", "当前版本没有开启执行防火墙权限!!")
            }
        } else {
            MyLog.w("Firewall[Lc] ", "没有Root权限, 不执行Root防火墙规则!!")
        }
    }

}
