package com.zalnerex.launcher.component.firewall.loader

import java.util.HashSet

/**
 * 描述: 不同设备防火墙规则加载器
 */
interface BaseLoader {
    /**
     * 根据不同设备进行不同处理
     */
    fun loadCustomFirewall(whiteSet: HashSet<String>, blackSet: HashSet<String>)

    /**
     * 根据不同设备添加不同的域名规则
     */
    fun loadDomainRules(domainRules: HashSet<String>)
}
