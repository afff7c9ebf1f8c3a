/*
 * Drops allowed names from the block set, then strips system apps from the allow set, leaving
 * previously allowed system apps in neither; clears domain rules only when SDK_INT is 21 or lower.
 */
package com.zalnerex.launcher.component.firewall.loader

import android.os.Build

import com.zalnerex.launcher.common.util.app.ApplicationManager

import java.util.HashSet

/**
 * 描述: 不同设备防火墙规则特殊处理--三星设备防火墙处理
 */
class SamsungLoader : BaseLoader {
    override fun loadCustomFirewall(whiteSet: HashSet<String>, blackSet: HashSet<String>) {
        blackSet.removeAll(whiteSet)

        whiteSet.removeAll(ApplicationManager.getSystemAppPackageNames())
    }

    override fun loadDomainRules(domainRules: HashSet<String>) {
        if (Build.VERSION.SDK_INT <= 21) {
            domainRules.clear()
        }
    }
}
