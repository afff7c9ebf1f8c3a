/*
 * Drops allowed names from the block set, strips system apps from the allow set, then blocks one
 * fixed package; domain rules pass through unchanged.
 */
package com.zalnerex.launcher.component.firewall.loader

import com.zalnerex.launcher.common.util.app.ApplicationManager

import java.util.HashSet

/**
 * 描述: 不同设备防火墙规则特殊处理--三星设备防火墙处理
 */
class SamsungV3Loader : BaseLoader {
    override fun loadCustomFirewall(whiteSet: HashSet<String>, blackSet: HashSet<String>) {
        blackSet.removeAll(whiteSet)

        whiteSet.removeAll(ApplicationManager.getSystemAppPackageNames())

        blackSet.add("com.sec.android.inputmethod")
    }

    override fun loadDomainRules(domainRules: HashSet<String>) {
    }
}
