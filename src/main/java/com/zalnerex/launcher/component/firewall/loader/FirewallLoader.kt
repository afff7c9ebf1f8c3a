/*
 * Fills caller-supplied HashSets in place with allowed and blocked package names and with firewall
 * domains. Each public loader applies stored rosters or rules first, then hands the same sets to
 * the client-type loader and last to the device loader. Both loaders are chosen once, on first use
 * of the object, from SessionData and DeviceSupportCompat.
 */
package com.zalnerex.launcher.component.firewall.loader

import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.constants.Network
import com.zalnerex.launcher.common.data.entity.FirewallRoster
import com.zalnerex.launcher.common.device.DeviceSupportCompat
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.regular.RegularProcessor
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.R
import com.zalnerex.launcher.component.firewall.loader.client.StudentLoader
import com.zalnerex.launcher.component.firewall.loader.client.TeacherLoader

import java.util.HashSet

/**
 * @描述 防火墙规则加载器
 *
 * 1. 学生 或 老师 设置防火墙规则
 * 2. 不同设备设置防火墙规则
 *
 */

object FirewallLoader {

    /**
     * 按客户端类型分
     */
    private val clientTypeLoader: BaseLoader =
        if (SessionData.isStudentLauncher()) StudentLoader() else TeacherLoader()

    /**
     * 按不同设备类型分
     */
    private val deviceLoader: BaseLoader =
        if (DeviceSupportCompat.getInstance().isSDKSupport) {
            // The first true flag wins, so a device reporting several of these flags gets the
            // loader of the earliest one.
            when {
                DeviceSupportCompat.getDeviceSupport().isSamSungSupportDevice -> SamsungLoader()
                DeviceSupportCompat.getDeviceSupport().isSamSungV3SupportDevice -> SamsungV3Loader()
                DeviceSupportCompat.getDeviceSupport().isLenOvoSupportDevice -> LenovoLoader()
                DeviceSupportCompat.getDeviceSupport().isHuaWeiSupportDevice -> HuaWeiLoader()
                else -> DefaultLoader()
            }
        } else DefaultLoader()

    /**
     * 加载防火墙规则
     */
    fun loadFirewallRoster(whiteSet: HashSet<String>, blackSet: HashSet<String>) {
        val rosters = arrayListOf<FirewallRoster>().apply {
            addAll(ModelFactory.getFirewallModel().getAllFirewallRoster())
        }
        MyLog.i("Firewall[Lc] ", "加载应用防火墙名单")

        for (roster in rosters) {
            val name = roster.packageName
            // Status 0 allows the package and takes it off the block set, whatever its network
            // value.
            if (roster.status == 0) {
                blackSet.remove(name)
                whiteSet.add(name)
                continue
            }

            // Otherwise a network value equal to Network.FORBIDDEN's ordinal blocks the package,
            // and any other value allows it.
            if (roster.network == Network.FORBIDDEN.ordinal) {
                blackSet.add(name)
            } else {
                whiteSet.add(name)
            }
        }

        MyLog.i("Firewall[Lc] ", "添加防火墙白名单 - 应用列表中需要安装的应用")
        val apps = ModelFactory.getAppModel().userNeedInstallAppList
        apps.forEach { whiteSet.add(it.packageName) }

        MyLog.i("Firewall[Lc] ", "针对不同客户端类型对防火墙黑白名单进行特殊处理")
        // Runs after the stored rosters and the install list, so both loaders can edit those
        // results; the device loader acts second.
        clientTypeLoader.loadCustomFirewall(whiteSet, blackSet)

        MyLog.i("Firewall[Lc] ", "针对不同设备类型对防火墙黑白名单进行特殊处理")
        deviceLoader.loadCustomFirewall(whiteSet, blackSet)

        MyLog.i("Firewall[Lc] ", "添加防火墙白名单 >> 固定防火墙白名单-优先级最高")
        // Added after the device loader, so these fixed names stay allowed even if that loader
        // removed them from whiteSet.
        whiteSet.addAll(getFixFirewallWhiteRosterPkg())

        MyLog.i("Firewall[Lc] ", "去除应用防火墙黑名单中的白名单列表")
        // A name left in both sets ends up allowed only.
        blackSet.removeAll(whiteSet)
    }

    /**
     * 加载防火墙域名规则
     */
    fun loadDomainRules(domainRules: HashSet<String>) {
        // Resource domains go in first; a device loader that clears the set at the end discards
        // them too.
        BaseApplication.getInstance().getStringArray(R.array.app_firewall_domains).forEach { domainRules.add(it) }
        val rules = ModelFactory.getFirewallModel().getFirewallRules()
        for (rule in rules) {
            if (rule.isDelete) {
                continue
            }
            val host = rule.url
            if (rule.isEnable) {
                // Hosts that match as an IP are skipped, and a URL match contributes only its
                // extracted domain.
                val matchIp = RegularProcessor.matchIp(host)
                if (matchIp.isMatched) {
                    continue
                }
                val matchUrl = RegularProcessor.matchUrl(host)
                if (matchUrl.isMatched) {
                    domainRules.add(matchUrl.getDomain())
                }
            }
        }
        clientTypeLoader.loadDomainRules(domainRules)
        deviceLoader.loadDomainRules(domainRules)
    }

    /**
     * 固定防火墙 - 配置防火墙例外应用名单
     */
    fun getFixFirewallWhiteRosterPkg(): Set<String> {
        // Built fresh on each call from this app's package, the zalnerex_keep_app entries and five
        // fixed names.
        val whiteRosters = hashSetOf<String>()
        val packageName = BaseApplication.getInstance().packageName
        whiteRosters.add(packageName)
        BaseApplication.getInstance().getStringArray(R.array.zalnerex_keep_app).apply {
            for (key in this) {
                whiteRosters.add(key)
            }
        }
        whiteRosters.add("com.samsung.klmsagent")
        whiteRosters.add("com.sec.esdk.elm")
        whiteRosters.add("com.android.settings")
        whiteRosters.add("com.adups.fota")
        whiteRosters.add("com.huawei.android.hwouc")
        return whiteRosters
    }

}
