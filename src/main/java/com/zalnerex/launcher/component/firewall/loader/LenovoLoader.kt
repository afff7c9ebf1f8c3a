/*
 * Device-specific loader that leaves both package sets untouched but empties the domain rule set,
 * dropping every domain rule.
 */
package com.zalnerex.launcher.component.firewall.loader

import java.util.HashSet

/**
 * 描述: 不同设备防火墙规则特殊处理--联想设备防火墙处理
 */
class LenovoLoader : BaseLoader {
    override fun loadDomainRules(domainRules: HashSet<String>) {
        domainRules.clear()
    }

    override fun loadCustomFirewall(whiteSet: HashSet<String>, blackSet: HashSet<String>) {
        // 不做处理
    }
}
