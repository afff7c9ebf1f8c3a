/*
 * Keeps three local tables through the DAO session from the base class: firewall rosters keyed by
 * package name and stamped with a sync version, firewall rules, and firewall configs. Roster saves
 * first read every stored roster so that an incoming entry reuses the row id of the stored one for
 * the same package, and the replace then overwrites that row instead of adding a duplicate. The
 * version stamped on each save is what getFirewallRosterLatestVersion reads back. Rules are always
 * written and cleared as a whole set, and configs are re-read from the database on each fetch.
 */
package com.zalnerex.launcher.common.data.source.local;

import com.zalnerex.greendao.FirewallConfigDao;
import com.zalnerex.greendao.FirewallRosterDao;
import com.zalnerex.greendao.FirewallRuleDao;
import com.zalnerex.launcher.common.data.BaseLocalDataSource;
import com.zalnerex.launcher.common.data.entity.FirewallConfig;
import com.zalnerex.launcher.common.data.entity.FirewallRoster;
import com.zalnerex.launcher.common.data.entity.FirewallRule;
import com.zalnerex.launcher.common.data.source.FirewallDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FirewallLocalDataSource extends BaseLocalDataSource implements FirewallDataSource.Local {

    @Override
    public void saveFirewallRoster(@Nullable ArrayList<FirewallRoster> list, long version) {
        // A null or empty list returns at once, so no query and no transaction run and stored rows
        // keep their old version.
        if(list == null || list.isEmpty()){
            return;
        }
        // 查询所有
        List<FirewallRoster> rosters = firewallRosterDao()
                .queryBuilder()
                .list();
        // Maps package name to stored row id; if two stored rows share a package, the later one in
        // query order wins.
        Map<String, Long> tempMap = new HashMap();
        for (FirewallRoster roster : rosters){
            tempMap.put(roster.getPackageName(), roster.getId());
        }
        // E.g. stored {a→1, b→2}, incoming [b, c] with version 5: b takes id 2 and replaces that
        // row, c keeps whatever id it carried, and both get version 5.
        for (FirewallRoster roster : list){
            String packageName = roster.getPackageName();
            if(tempMap.containsKey(packageName)){
                roster.setId(tempMap.get(packageName));
            }
            roster.setVersion(version);
        }
        firewallRosterDao()
                .insertOrReplaceInTx(list);
    }

    @Override
    public @NotNull List<FirewallRoster> getAllFirewallRoster() {
        return firewallRosterDao()
                .queryBuilder()
                .list();
    }

    @Override
    public @NotNull List<FirewallRoster> getUsefulFirewallRoster() {
        return firewallRosterDao()
                .queryBuilder()
                .where(FirewallRosterDao.Properties.Status.eq(1))
                .list();
    }

    @Override
    public @NotNull List<FirewallRoster> getDeleteFirewallRoster() {
        return firewallRosterDao()
                .queryBuilder()
                .where(FirewallRosterDao.Properties.Status.eq(0))
                .list();
    }

    @Override
    public @Nullable FirewallRoster getFirewallRoster(@NotNull String packageName) {
        // Sorting by version descending and taking one returns the newest entry for the package,
        // or null when none is stored.
        List<FirewallRoster> list = firewallRosterDao()
                .queryBuilder()
                .where(FirewallRosterDao.Properties.PackageName.eq(packageName))
                .orderDesc(FirewallRosterDao.Properties.Version)
                .limit(1)
                .list();
        if(list.isEmpty()){
            return null;
        }
        return list.get(0);
    }

    @Override
    public long getFirewallRosterLatestVersion() {
        // The highest version over all rosters, giving 0 for an empty table.
        List<FirewallRoster> list = firewallRosterDao()
                .queryBuilder()
                .orderDesc(FirewallRosterDao.Properties.Version)
                .limit(1)
                .list();
        if(list.isEmpty()){
            return 0L;
        }
        return list.get(0).getVersion();
    }

    @Override
    public void saveFirewallRules(@NotNull ArrayList<FirewallRule> eList) {
        // Unlike the roster and config saves there is no null or empty check here.
        firewallRuleDao()
                .insertOrReplaceInTx(eList);
    }

    @Override
    public @NotNull List<FirewallRule> getFirewallRules() {
        return firewallRuleDao()
                .queryBuilder()
                .list();
    }

    @Override
    public void deleteAllFirewallRules() {
        firewallRuleDao()
                .deleteAll();
    }

    @Override
    public void saveFirewallConfigs(@Nullable ArrayList<FirewallConfig> list) {
        if(list == null || list.isEmpty()){
            return;
        }
        firewallConfigDao()
                .insertOrReplaceInTx(list);
    }

    @Override
    public @NotNull List<FirewallConfig> getFirewallConfigs() {
        // Clearing the DAO's cached entities makes the query build fresh objects from the stored
        // rows rather than handing back instances cached from earlier loads.
        firewallConfigDao()
                .detachAll();
        // Only rows with both Status and Deleted equal to 0 are returned.
        return firewallConfigDao()
                .queryBuilder()
                .where(FirewallConfigDao.Properties.Status.eq(0),
                        FirewallConfigDao.Properties.Deleted.eq(0))
                .list();
    }

    private FirewallRosterDao firewallRosterDao() {
        return getDaoSession().getFirewallRosterDao();
    }

    private FirewallRuleDao firewallRuleDao() {
        return getDaoSession().getFirewallRuleDao();
    }

    private FirewallConfigDao firewallConfigDao() {
        return getDaoSession().getFirewallConfigDao();
    }
}
