/*
 * Fallback device loader whose two hooks do nothing, so the sets passed in come back unchanged.
 */
package com.zalnerex.launcher.component.firewall.loader

import java.util.HashSet

/**
 * 描述: 不同设备防火墙规则加载器--默认实现
 */
class DefaultLoader : BaseLoader {
    override fun loadCustomFirewall(whiteSet: HashSet<String>, blackSet: HashSet<String>) {
        // 不做处理
    }

    override fun loadDomainRules(domainRules: HashSet<String>) {
        // 不做处理
    }
}
