/*
 * Supplies the student-side firewall rules: no domain rules are added, and every installed
 * non-system app's package name goes into the caller's blacklist, while the whitelist is left
 * untouched.
 */
package com.zalnerex.launcher.component.firewall.loader.client

import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.firewall.loader.BaseLoader
import com.zaze.utils.AppUtil

class StudentLoader : BaseLoader {

    override fun loadDomainRules(domainRules: HashSet<String>) {

    }

    override fun loadCustomFirewall(whiteSet: HashSet<String>, blackSet: HashSet<String>) {
        MyLog.i("Firewall[Lc] ", "添加学生端防火墙特殊规则。")

        // 所有应用（系统应用除外）加入黑名单
        MyLog.i("Firewall[Lc] ", "添加防火墙黑名单: 系统应用之外的所有应用都加入黑名单")
        // The installed-application query is called with flag 0, and system apps are filtered out
        // before mapping to package names, so this loader never blacklists them.
        val installedPackageNames = ApplicationManager.getInstalledApplications(0).filter { !AppUtil.isSystemApp(it) }.map { it.packageName }
        installedPackageNames.forEach { blackSet.add(it) }
    }
}
