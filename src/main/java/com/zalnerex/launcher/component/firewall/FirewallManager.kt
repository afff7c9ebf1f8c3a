/*
 * Keeps the device's app and domain firewall state in memory and applies it through an SDK
 * processor when the device supports one, otherwise through a root processor. Daily data is loaded
 * and reduced by dealFirewallData into a static white roster, a static black roster, a per-package
 * map of time-limited configs and a set of domains, all guarded by LOCK. executeDynamicAppFirewall
 * then works out which packages fall inside a controlled period right now and applies the result.
 * It reposts itself for the next period boundary, while dealFirewallData reposts the whole reload
 * at the next midnight.
 */
package com.zalnerex.launcher.component.firewall

import android.app.AlarmManager
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.data.entity.FirewallConfig
import com.zalnerex.launcher.common.device.DeviceSupportCompat
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.common.util.plugins.TaskPlugins
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.regular.RegularProcessor
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.R
import com.zalnerex.launcher.component.firewall.loader.FirewallLoader
import com.zalnerex.launcher.component.firewall.processor.RootProcessor
import com.zalnerex.launcher.component.firewall.processor.SdkProcessor
import com.zaze.utils.ZCommand
import com.zaze.utils.ZStringUtil
import com.zaze.utils.date.DateUtil

object FirewallManager {

    private const val TAG = "Firewall[Lc] "

    private val LOCK = Any()

    /**
     * Static rosters of package names. dealFirewallData rebuilds them, and whenAppChanged adds
     * packages it has not seen before.
     */
    private val whiteFirewallRoster = HashSet<String>()
    private val blackFirewallRoster = HashSet<String>()

    /**
     * Packages whose control depends on date and time of day, keyed by package name;
     * dealFirewallData keeps them disjoint from blackFirewallRoster.
     */
    private val dynamicFirewallMap = HashMap<String, FirewallConfig>()
    private val domainRules = HashSet<String>()

    /**
     * Reloads and processes the data on the IO thread, then applies it on the firewall thread.
     * It is posted daily at midnight.
     */
    private val refreshDataRunnable = Runnable {
        // Loading and processing run on the IO thread; only applying the result moves to the
        // firewall thread.
        ThreadPlugins.runInIoThread(Runnable {
            dealFirewallData(loadFirewallData())
            ThreadPlugins.runInFirewallThread(Runnable { executeFirewall() })
        })
    }
    private val reExecuteRunnable = Runnable { ThreadPlugins.runInFirewallThread(Runnable { executeDynamicAppFirewall() }) }

    /**
     * Computed once when the object is initialised: the SDK path is used unless the device is a
     * Samsung-supported device that also has root, in which case the root processor is used.
     */
    private val isSDKSupport: Boolean = DeviceSupportCompat.getInstance().isSDKSupport && !(DeviceSupportCompat.getDeviceSupport().isSamSungSupportDevice && ZCommand.isRoot())

    private val sdkProcessor = SdkProcessor()
    private val rootProcessor = RootProcessor()

    /**
     * Checked again on every access, so a permission granted or revoked later takes effect on the
     * next call, and each denial is logged.
     */
    private val hasPermission: Boolean
        get() {
            val has = Permission.checkPermission(Permission.FIRE_WALL)
            if (!has) {
                MyLog.w(TAG, "没有防火墙权限，不执行！")
            }
            return has
        }

    fun loadFirewallData(): FirewallData {
        val firewallData = FirewallData()
        FirewallLoader.loadFirewallRoster(firewallData.whiteSet, firewallData.blackSet)
        FirewallLoader.loadDomainRules(firewallData.domainRules)
        firewallData.firewallConfigList.addAll(ModelFactory.getFirewallModel().getFirewallConfigs())
        return firewallData
    }

    /*
     * *************************执行防火墙相关***************************
     */
    /**
     * 对外提供的接口
     */
    fun executeFirewall() {
        // App and domain rules are cleared before the domain rules are re-added.
        // executeDynamicAppFirewall clears app rules again itself, and because the JVM monitor is
        // reentrant, taking LOCK here does not block its inner synchronized blocks.
        cleanAppRules()
        cleanDomainRules()
        executeDomainFirewall()
        synchronized(LOCK) { executeDynamicAppFirewall() }
        openFirewall()
    }

    /**
     * 处理防火墙数据：主要是时段合并，数据来源分离
     * 动态防火墙数据列表、静态防火墙数据列表（黑白名单），域名防火墙数据
     */
    fun dealFirewallData(firewallData: FirewallData) {
        synchronized(LOCK) {
            if (!hasPermission) {
                return
            }
            MyLog.i(TAG, "开始处理当天防火墙数据(时段随机细分和数据合并)。")

            val firewallConfigMap = HashMap<String, FirewallConfig>()//今天的配置Map
            val configs = ArrayList<FirewallConfig>()

            // Only configs that are enabled and apply to today are kept.
            for (config in firewallData.firewallConfigList) {
                if (config.isEnable && config.isToday) {
                    configs.add(config)
                }
            }
            for (config in configs) {
                // Periods are split per user id before merging, and a second config for the same
                // package is merged into the first one kept, so each package ends up with one
                // config.
                config.periods = FirewallConfig.TimePeriod.split(SessionData.getUserId(), config.periods)
                val oldInfo = firewallConfigMap[config.packageName]
                if (oldInfo != null) {
                    oldInfo.merge(config)
                } else {
                    firewallConfigMap.put(config.packageName, config)
                }
            }

            whiteFirewallRoster.clear()
            blackFirewallRoster.clear()
            domainRules.clear()
            dynamicFirewallMap.clear()

            // 0. 处理防火墙黑名单数据
            MyLog.i(TAG, "处理防火墙黑名单数据(旧)。")
            val appWhiteRosterSet = firewallData.whiteSet
            val appBlackRosterSet = firewallData.blackSet
            // Mutates the caller's blackSet so that a package in both sets counts as white.
            appBlackRosterSet.removeAll(appWhiteRosterSet)
            for (appBlackRoster in appBlackRosterSet) {
                // 将批量数据放入到全集中
                val firewallConfig = FirewallConfig.obtain(appBlackRoster)
                // Overwrites any config for the same package built from firewallConfigList above.
                firewallConfigMap.put(appBlackRoster, firewallConfig)
            }

            // 1. 刷新缓存中的应用防火墙白名单数据
            MyLog.i(TAG, "刷新缓存中的应用防火墙白名单")
            whiteFirewallRoster.addAll(appWhiteRosterSet)

            // 2. 刷新缓存中的域名防火墙数据
            MyLog.i(TAG, "刷新缓存中的域名防火墙")
            for (rule in firewallData.domainRules) {
                val uRegular = RegularProcessor.matchUrl(rule)
                // Rules that RegularProcessor does not recognise as a URL are dropped silently.
                if (uRegular.isMatched) {
                    domainRules.add(uRegular.getDomain())
                }
            }

            // 3. [静态、动态] 管控定义处理：先将本地配置时限 firewallConfigList 转为 map.key == pkg
            MyLog.i(TAG, "对防火墙规则进行分类并刷新缓存中的静态、动态防火墙规则。")
            for (firewallConfig in firewallConfigMap.values) {
                // Only a whole-week config without periods becomes a static block; every other
                // config is evaluated by time in executeDynamicAppFirewall.
                if (firewallConfig.isWholeWeek && firewallConfig.periods == null) {
                    blackFirewallRoster.add(firewallConfig.packageName)
                } else {
                    dynamicFirewallMap.put(firewallConfig.packageName, firewallConfig)
                }
            }

            // 4. 防火墙跨天:执行计算
            val delayTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY
            val nextDayStart = DateUtil.getDayStart(delayTime)
            val time = nextDayStart - System.currentTimeMillis()
            MyLog.i(TAG, "处理第二天数据 : 延迟" + time + "ms")
            TaskPlugins.postTask(refreshDataRunnable, time)
        }
    }

    /**
     * 应用变化时
     */
    fun whenAppChanged(packageName: String) {
        synchronized(LOCK) {
            // A package that is in none of the three collections gets a default: blocked for the
            // student launcher, allowed otherwise. Known packages keep their rules, but the
            // refresh still runs.
            if (!blackFirewallRoster.contains(packageName)
                && !whiteFirewallRoster.contains(packageName)
                && !dynamicFirewallMap.containsKey(packageName)
            ) {
                MyLog.i(TAG, "新增应用不在当前防火墙列表中 !!")
                //默认状态
                if (SessionData.isStudentLauncher()) {
                    MyLog.i(TAG, "学生端加入到黑名单中!!")
                    blackFirewallRoster.add(packageName)
                } else {
                    MyLog.i(TAG, "教师端加入到白名单中!!")
                    whiteFirewallRoster.add(packageName)
                }

            }
            MyLog.i(TAG, "有应用安装: 刷新防火墙!!")
            //刷新
            refreshDynamicAppFirewall(0L)
        }
    }

    /**
     * 对域名防火墙进行管控
     */
    fun executeDomainFirewall() {
        if (!hasPermission) {
            return
        }
        if (isSDKSupport) {
            // 该防火墙只支持学生端
            if (SessionData.isStudentLauncher()) {
                synchronized(LOCK) {
                    MyLog.i(TAG, "添加域名防火墙。")
                    // 设置域名限制
                    sdkProcessor.addDomainsRules(ArrayList<String>(domainRules))
                    // 设置App域名支持列表
                    val domains = BaseApplication.getInstance().getStringArray(R.array.app_firewall_domains_app)
                    sdkProcessor.addAppDomainsRules(domains.asList())
                }
            }
        }
    }

    /**
     * 执行防火墙规则, 支持SDK时走SDK, 否则走Root
     */
    private fun execute(whiteSet: HashSet<String>, blackSet: HashSet<String>) {
        synchronized(LOCK) {
            if (!hasPermission) {
                return
            }
            MyLog.i(TAG, "执行应用防火墙之前进行最后的，风险控制处理")
            MyLog.i(TAG, "无论外部规则如何, 最终都需要将 本地固定白名单 放入到 白名单列表中")
            //最后的风险控制
            blackSet.removeAll(FirewallLoader.getFixFirewallWhiteRosterPkg())
            whiteSet.addAll(FirewallLoader.getFixFirewallWhiteRosterPkg())

            // 仅处理安装的应用
            MyLog.i(TAG, "防火墙仅保留已安装的应用名单")
            // Packages that are not installed are dropped from both sets before the sets are
            // handed to a processor.
            val packages = ApplicationManager.getInstalledPackageNames(0)
            whiteSet.retainAll(packages)
            blackSet.retainAll(packages)

            MyLog.printList(TAG, "防火墙黑名单(" + blackSet.size + ")", blackSet)
            MyLog.printList(TAG, "防火墙白名单(" + whiteSet.size + ")", whiteSet)

            if (isSDKSupport) {
                sdkProcessor.executeStaticAppFirewall(whiteSet, blackSet)
            } else {
                // SDK外部实现防火墙策略
                rootProcessor.executeRules(whiteSet, blackSet)
            }
        }
    }

    fun refreshDynamicAppFirewall(times: Long) {
        MyLog.i(TAG, "刷新动态防火墙 : 延迟" + times + "ms")
        TaskPlugins.postTask(reExecuteRunnable, times)
    }

    /**
     * 执行动态防火墙
     */
    fun executeDynamicAppFirewall() {
        synchronized(LOCK) {
            if (!hasPermission) {
                return
            }

            // These are copies, so the time-based changes below never alter the cached rosters or
            // map.
            val whiteSet = HashSet<String>(whiteFirewallRoster)
            val blackSet = HashSet<String>(blackFirewallRoster)
            val dynamicFirewallMap = HashMap<String, FirewallConfig>(dynamicFirewallMap)

            // -1 means no reschedule. A non-empty map replaces it with the delay to midnight
            // before any Math.min, because a min taken against -1 would always stay -1.
            var delayMinTime = -1L
            val currentTimeMillis = System.currentTimeMillis()

            if (!dynamicFirewallMap.isEmpty()) {
                MyLog.i(TAG, "添加动态规则的应用防火墙数据 : " + dynamicFirewallMap.size)
                // 进入第二天计算
                val delay = DateUtil.getDayStart(currentTimeMillis + AlarmManager.INTERVAL_DAY) - currentTimeMillis
                delayMinTime = delay
                // 1.获取当前时间
                val currentDate = DateUtil.timeMillisToString(currentTimeMillis, "yyyyMMdd")
                // The date as a yyyyMMdd integer, which is compared with chooseDays and with the
                // inclusive range from rangeStart to rangeEnd.
                val currentDateInt = ZStringUtil.parseInt(currentDate)
                val currentWeekInt = DateUtil.getWeek(currentTimeMillis).number
                // Milliseconds since midnight, which is the same unit as the period start and end
                // values.
                val currentDayTime = currentTimeMillis - DateUtil.getDayStart(currentTimeMillis)

                // 2.遍历处理
                for (info in dynamicFirewallMap.values) {
                    val packageName = info.packageName
                    // 1.判断日期
                    val chooseDays = info.chooseDays
                    // The day matches if any of three checks passes: an explicit day, a weekday
                    // number, or the date lying within the range.
                    if ((chooseDays != null && chooseDays.contains(currentDateInt))
                        || (info.daysOfWeek != null && info.daysOfWeek.contains(currentWeekInt)) || !(info.rangeStart > currentDateInt || currentDateInt > info.rangeEnd)
                    ) {
                        // 2.判断日期所在时段长度
                        if (info.periods == null) {
                            MyLog.i(TAG, "没有时段信息, 加入黑名单 $packageName")
                            whiteSet.remove(packageName)
                            blackSet.add(packageName)
                        } else {
                            for (timePeriod in info.periods) {
                                // Both bounds are strict. At 10:00 (36,000,000 ms), a period from
                                // 09:00 to 11:00 blocks the package and offers a delay of
                                // 3,600,000, while a period from 14:00 to 15:00 offers 14,400,000.
                                // A package that is blocked by any one period stays blocked.
                                if (timePeriod.start < currentDayTime && timePeriod.end > currentDayTime) {
                                    MyLog.i(TAG, "当前时段需要管控,从白名单中移除,加入黑名单 " + packageName)
                                    whiteSet.remove(packageName)
                                    blackSet.add(packageName)
                                    // 选中状态-计算延迟：当前时间在时段内
                                    delayMinTime = Math.min(delayMinTime, timePeriod.end - currentDayTime)
                                } else if (timePeriod.start > currentDayTime) {
                                    //当前时段不允许管控,算下次开始的时间
                                    delayMinTime = Math.min(delayMinTime, timePeriod.start - currentDayTime)
                                }
                            }
                            MyLog.d(TAG, "min delay $packageName : $delayMinTime")
                        }
                    } else {
                        //当前日期不在配置中
                        MyLog.i(TAG, "管控的日期不在当天, 加入白名单 " + packageName)
                        // Outside its days, a dynamic package is forced to white, even if another
                        // source listed it as black.
                        blackSet.remove(packageName)
                        whiteSet.add(packageName)
                    }
                }
            } else {
                //动态防火墙数据为空
                MyLog.i(TAG, "不存在动态规则的应用防火墙数据!!")
            }
            // 最终执行
            cleanAppRules()
            // execute applies the fixed white roster and the installed-package filter to the
            // copied sets before the chosen processor runs.
            execute(whiteSet, blackSet)
            openFirewall()
            if (delayMinTime >= 0) {
                // The time this pass took is subtracted, and the result is held to at least 30
                // seconds, so a boundary that is due now or has already passed cannot cause a
                // tight loop.
                val continuedTime = System.currentTimeMillis() - currentTimeMillis//本方法执行的时间
                refreshDynamicAppFirewall(Math.max(delayMinTime - continuedTime, 30000L))
            }
        }
    }

    /**
     * 打开防火墙
     */
    fun openFirewall() {
        if (!hasPermission) {
            return
        }
        MyLog.i(TAG, "打开防火墙！")
        // Only the SDK processor has an explicit open step; the root path is active once its rules
        // are executed.
        if (isSDKSupport) {
            sdkProcessor.openFirewall()
        }
    }

    /**
     * 清除域名防火墙
     */
    fun cleanDomainRules() {
        MyLog.i(TAG, "清除域名防火墙！")
        if (isSDKSupport) {
            sdkProcessor.cleanDomainRules()
        }
    }

    /**
     * 清除应用防火墙
     */
    fun cleanAppRules() {
        MyLog.i(TAG, "清除应用防火墙！")
        if (isSDKSupport) {
            sdkProcessor.cleanAppRules()
        }
        // Root rules are cleared even on SDK devices, so rules from either path do not carry over.
        rootProcessor.clearFirewall()
    }
}
