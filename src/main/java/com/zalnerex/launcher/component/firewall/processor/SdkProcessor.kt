/*
 * Forwards domain and app firewall rules to the firewall policy proxy from PolicyManager. The
 * proxy is fetched once when the processor is built, while openFirewall fetches it again to switch
 * the iptables option on.
 */
package com.zalnerex.launcher.component.firewall.processor

import com.zalnerex.launcher.common.sdk.proxy.PolicyManager

class SdkProcessor {
    private val firewallPolicy = PolicyManager.getFirewallPolicyProxy()

    fun addDomainsRules(allowDomains: List<String>) {
        if (allowDomains.isNotEmpty()) {
            firewallPolicy.addDomainsRules(allowDomains)
        }
    }

    fun addAppDomainsRules(packageNames: List<String>) {
        // Every given package gets the same wildcard first list and the single-host second list.
        firewallPolicy.addAppDomainsRules(packageNames, listOf("*"), listOf("www.google.com"))
    }

    fun executeStaticAppFirewall(whiteSet: Set<String>, blackSet: Set<String>) {

        // 黑名单
        if (blackSet.isNotEmpty()) {
            firewallPolicy.addDenyApps(blackSet.toList())
        }
        // 白名单
        if (whiteSet.isNotEmpty()) {
            firewallPolicy.addAllowApps(whiteSet.toList())
        }
    }

    /**
     * 清除域名白名单
     */
    fun cleanDomainRules() {
        firewallPolicy.cleanDomainRules()
    }


    /**
     * 清除防火墙规则
     */
    fun cleanAppRules() {
        firewallPolicy.cleanAppRules()
    }


    /**
     * 执行 SDK防火墙
     */
    fun openFirewall() {
        PolicyManager.getFirewallPolicyProxy().run {
            setIptablesOption(true)
        }
    }
}
