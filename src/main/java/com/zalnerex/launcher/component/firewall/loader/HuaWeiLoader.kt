/*
 * Device-specific loader that adds one fixed package to the block set and empties the whole domain
 * rule set.
 */
package com.zalnerex.launcher.component.firewall.loader

import java.util.HashSet

/**
 * 描述: 不同设备防火墙规则特殊处理--华为设备防火墙处理
 */
class HuaWeiLoader : BaseLoader {
    override fun loadCustomFirewall(whiteSet: HashSet<String>, blackSet: HashSet<String>) {
        blackSet.add("com.baidu.input_huawei")
    }

    override fun loadDomainRules(domainRules: HashSet<String>) {
        domainRules.clear()
    }
}
