/*
 * Keeps named version numbers in one table, one row per string key, for app security, the message
 * list and the firewall config. Each public pair of methods reads or writes its key through
 * getVersion and updateVersion. A key with no row yet reads through an unsaved entity, and
 * updateVersion creates the row on the first write.
 */
package com.zalnerex.launcher.common.data.source.local;

import com.xh.xhcore.common.http.strategy.LogUtils;
import com.zalnerex.greendao.VersionEntityDao;
import com.zalnerex.launcher.common.data.BaseLocalDataSource;
import com.zalnerex.launcher.common.data.entity.VersionEntity;
import com.zalnerex.launcher.common.data.source.VersionDataSource;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class VersionLocalDataSource extends BaseLocalDataSource implements VersionDataSource.Local {

    @Override
    public long getAppSecurityVersion() {
        return getVersion("AppSecurityVersion").getVersion();
    }

    @Override
    public void updateAppSecurityVersion(long version) {
        updateVersion("AppSecurityVersion", version);
    }

    @Override
    public long getMessageListVersion() {
        return getVersion("message_version").getVersion();
    }

    @Override
    public void updateMessageListVersion(@Nullable Long version) {
        // A null version means the server sent nothing new, so it is only logged and the stored
        // version stays as it was.
        if(version == null){
            LogUtils.d("Log[Lc] ", "接口无更新");
        } else {
            updateVersion("message_version", version);
        }
    }

    @Override
    public long getFirewallConfigVersion() {
        return getVersion("FirewallConfigVersion").getVersion();
    }

    @Override
    public void updateFirewallConfigVersion(long version) {
        updateVersion("FirewallConfigVersion", version);
    }

    private VersionEntityDao versionEntityDao() {
        return getDaoSession().getVersionEntityDao();
    }

    private VersionEntity getVersion(String key) {
        List<VersionEntity> list = versionEntityDao()
                .queryBuilder()
                .where(VersionEntityDao.Properties.Key.eq(key))
                .limit(1)
                .list();
        // A missing key yields a new entity holding only the key; it is not saved here, so reads
        // leave the table unchanged.
        if(list.isEmpty()){
            VersionEntity versionEntity = new VersionEntity();
            versionEntity.setKey(key);
            return versionEntity;
        }
        return list.get(0);
    }

    private void updateVersion(String key, long version){
        // Writes back the fetched entity when a row exists rather than building a new one, so the
        // replace targets that key's row.
        VersionEntity versionEntity = getVersion(key);
        versionEntity.setVersion(version);
        versionEntityDao().insertOrReplace(versionEntity);
    }
}
