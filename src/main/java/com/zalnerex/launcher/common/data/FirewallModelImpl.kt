/*
 * Gives read access to locally stored firewall rosters, rules and configs, and refreshes rules and
 * configs from the remote source. Each model instance builds its own version, local and remote
 * data sources, and every getter simply delegates to the local one. Both request methods switch to
 * the IO scheduler before mapping, so JSON parsing and local writes run there rather than on the
 * thread that delivered the response. A rules refresh replaces the whole stored rule set. A
 * configs refresh carries stored ids over to the incoming configs, saves them and then records the
 * response's changeVersion.
 */
package com.zalnerex.launcher.common.data

import com.google.gson.reflect.TypeToken
import com.zalnerex.launcher.common.data.entity.FirewallConfig
import com.zalnerex.launcher.common.data.entity.FirewallRoster
import com.zalnerex.launcher.common.data.entity.FirewallRule
import com.zalnerex.launcher.common.data.source.local.FirewallLocalDataSource
import com.zalnerex.launcher.common.data.source.local.VersionLocalDataSource
import com.zalnerex.launcher.common.data.source.remote.FirewallRemoteDataSource
import com.zalnerex.launcher.common.model.FirewallModel
import com.zalnerex.launcher.common.util.ext.parseJsonToList
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.JsonUtil

import io.reactivex.Observable

import org.json.JSONObject

internal class FirewallModelImpl : FirewallModel {

    private val versionLocalDataSource = VersionLocalDataSource()
    private val localDataSource = FirewallLocalDataSource()
    private val remoteDataSource = FirewallRemoteDataSource()


    override fun getAllFirewallRoster(): List<FirewallRoster> {
        return localDataSource.getAllFirewallRoster()
    }

    override fun getUsefulFirewallRoster(): List<FirewallRoster> {
        return localDataSource.getUsefulFirewallRoster()
    }

    override fun getFirewallRosterLatestVersion(): Long {
        return localDataSource.getFirewallRosterLatestVersion()
    }

    override fun getFirewallRules(): List<FirewallRule> {
        return localDataSource.getFirewallRules()
    }

    override fun getFirewallConfigs(): List<FirewallConfig> {
        return localDataSource.getFirewallConfigs();
    }

    // 加载防火墙规则
    override fun reqFirewallRules(version: Long): Observable<List<FirewallRule>> {
        return remoteDataSource.reqFirewallRules(version).observeOn(ThreadPlugins.ioScheduler())
                .map { lResponse ->
                    val firewallRules = ArrayList<FirewallRule>()
                    // On an unsuccessful response nothing is deleted or saved, and an empty list
                    // is emitted.
                    if (lResponse.isSuccessful) {
                        val jsonObject = JSONObject(lResponse.responseBody)
                        val networksArr = jsonObject.optString("networks")
                        val rules = JsonUtil.parseJsonToList<FirewallRule>(networksArr, object : TypeToken<List<FirewallRule>>() {}.type)
                        // If parsing yields null, the stored rules are still deleted below and an
                        // empty list is saved and emitted.
                        if (rules != null) {
                            firewallRules.addAll(rules)
                        }
                        // Deleting before saving leaves the store holding only this response's
                        // rules.
                        localDataSource.deleteAllFirewallRules()
                        localDataSource.saveFirewallRules(firewallRules)
                    }
                    firewallRules
                }
    }

    override fun reqFirewallConfigs(version: Long): Observable<Unit> {
        return remoteDataSource.reqFirewallConfigs(version)
                .observeOn(ThreadPlugins.ioScheduler())
                .map { lResponse ->
                    MyLog.i("Debug[Lc] ",  lResponse.responseBody.toString())
                    // A failed response emits Unit and writes nothing, including the version.
                    if (lResponse.isSuccessful()) {
                        val jsonObject = JSONObject(lResponse.responseBody)
                        jsonObject?.let { bean ->
                            val responseArr = bean.optString("content")
                            val configs = parseJsonToList<FirewallConfig>(responseArr, FirewallConfig::class.java)
                            configs?.let {
                                // An empty content array saves nothing and leaves the stored
                                // config version unchanged.
                                if (it.isNotEmpty()) {
                                    val currentConfigs = localDataSource.getFirewallConfigs()
                                    // Maps each stored firewallId to its local id. If stored
                                    // configs repeat a firewallId, the last one wins.
                                    val map = HashMap<String, Long>()
                                    for (config in currentConfigs) {
                                        map[config.firewallId] = config.id
                                    }
                                    // Incoming configs take the id of the stored config with the
                                    // same firewallId, and unmatched ones get null. For example,
                                    // with stored {firewallId "a", id 5}, incoming "a" gets 5 and
                                    // incoming "b" gets null.
                                    configs.forEach { config ->
                                        config.id = map[config.firewallId]
                                    }
                                    localDataSource.saveFirewallConfigs(ArrayList(configs))
                                    //保存版本号
                                    val changeVersion = bean.optLong("changeVersion", 0)
                                    versionLocalDataSource.updateFirewallConfigVersion(changeVersion)
                                }
                            }
                        }
                    }
                    return@map
                }
    }

}
