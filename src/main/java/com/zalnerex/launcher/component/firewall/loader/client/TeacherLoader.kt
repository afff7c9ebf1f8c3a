/*
 * Supplies the teacher-side firewall rules: no domain rules are added, and every installed package
 * that is not already blacklisted is added to the whitelist.
 */
package com.zalnerex.launcher.component.firewall.loader.client

import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.firewall.loader.BaseLoader

class TeacherLoader : BaseLoader {

    override fun loadDomainRules(domainRules: HashSet<String>) {

    }

    override fun loadCustomFirewall(whiteSet: HashSet<String>, blackSet: HashSet<String>) {
        MyLog.i("Firewall[Lc] ", "添加教师端防火墙特殊规则。")
        MyLog.i("Firewall[Lc] ", "将黑名单之外的所有应用添加到白名单中")

        // 获取所有应用，校正黑白名单的数据
        val installedPackageNames = ApplicationManager.getInstalledPackageNames(0)
        // The blacklist is read at call time, so it must already be filled; for example, installed
        // {a, b, c} with blacklist {b} whitelists a and c.
        installedPackageNames.removeAll(blackSet)

        whiteSet.addAll(installedPackageNames)
    }
}
