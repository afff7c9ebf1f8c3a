/*
 * Builds and holds one DAO per entity type over a single Database, with every DAO sharing this
 * session. The constructor works in three passes. First it clones each DaoConfig from the supplied
 * map and gives the clone an identity scope of the requested type. Then it creates each DAO from
 * its cloned config and this session. Finally it registers each DAO under its entity class, so the
 * inherited generic session methods can find the right DAO for a given entity. clear() empties the
 * identity scopes of all sixteen configs, and the getters hand out the DAOs created once in the
 * constructor.
 */
package com.zalnerex.greendao;

import com.zalnerex.launcher.common.data.entity.AppBlackRoster;
import com.zalnerex.launcher.common.data.entity.AppConfig;
import com.zalnerex.launcher.common.data.entity.AppInfo;
import com.zalnerex.launcher.common.data.entity.AppInstalledStatus;
import com.zalnerex.launcher.common.data.entity.AppNotification;
import com.zalnerex.launcher.common.data.entity.AppSwitch;
import com.zalnerex.launcher.common.data.entity.AppUpdateStatus;
import com.zalnerex.launcher.common.data.entity.AppUpdateTask;
import com.zalnerex.launcher.common.data.entity.ClassEntity;
import com.zalnerex.launcher.common.data.entity.FirewallConfig;
import com.zalnerex.launcher.common.data.entity.FirewallRoster;
import com.zalnerex.launcher.common.data.entity.FirewallRule;
import com.zalnerex.launcher.common.data.entity.MemberEntity;
import com.zalnerex.launcher.common.data.entity.MessageEntity;
import com.zalnerex.launcher.common.data.entity.UserEntity;
import com.zalnerex.launcher.common.data.entity.VersionEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Each instance sets up identity scopes on its own config clones, so entity caching is per session
 * rather than tied to the configs in the shared map.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * There is one cloned config per DAO. Each carries the identity scope this session initialized
     * and is handed to the matching DAO, so clear() below reaches the same caches those DAOs use.
     */
    private final DaoConfig appUpdateStatusDaoConfig;
    private final DaoConfig messageEntityDaoConfig;
    private final DaoConfig firewallRosterDaoConfig;
    private final DaoConfig appSwitchDaoConfig;
    private final DaoConfig firewallConfigDaoConfig;
    private final DaoConfig memberEntityDaoConfig;
    private final DaoConfig appUpdateTaskDaoConfig;
    private final DaoConfig appInfoDaoConfig;
    private final DaoConfig appBlackRosterDaoConfig;
    private final DaoConfig classEntityDaoConfig;
    private final DaoConfig userEntityDaoConfig;
    private final DaoConfig appConfigDaoConfig;
    private final DaoConfig appInstalledStatusDaoConfig;
    private final DaoConfig appNotificationDaoConfig;
    private final DaoConfig versionEntityDaoConfig;
    private final DaoConfig firewallRuleDaoConfig;

    /**
     * These DAOs are created once in the constructor and returned unchanged by the getters; each
     * is constructed with a reference back to this session.
     */
    private final AppUpdateStatusDao appUpdateStatusDao;
    private final MessageEntityDao messageEntityDao;
    private final FirewallRosterDao firewallRosterDao;
    private final AppSwitchDao appSwitchDao;
    private final FirewallConfigDao firewallConfigDao;
    private final MemberEntityDao memberEntityDao;
    private final AppUpdateTaskDao appUpdateTaskDao;
    private final AppInfoDao appInfoDao;
    private final AppBlackRosterDao appBlackRosterDao;
    private final ClassEntityDao classEntityDao;
    private final UserEntityDao userEntityDao;
    private final AppConfigDao appConfigDao;
    private final AppInstalledStatusDao appInstalledStatusDao;
    private final AppNotificationDao appNotificationDao;
    private final VersionEntityDao versionEntityDao;
    private final FirewallRuleDao firewallRuleDao;

    /**
     * daoConfigMap must hold an entry for each of the sixteen DAO classes; a missing entry makes
     * get() return null, and the following clone() call then throws NullPointerException. type
     * decides what kind of identity scope each config receives, for example
     * IdentityScopeType.Session caches loaded entities by key while IdentityScopeType.None does
     * not cache.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database and the entity-class-to-DAO registry that
        // registerDao fills below.
        super(db);

        // Cloning leaves the map's config as it is, so the identity scope initialized on the next
        // line belongs to this session's copy only, and another session built from the same map
        // sets up its own.
        appUpdateStatusDaoConfig = daoConfigMap.get(AppUpdateStatusDao.class).clone();
        appUpdateStatusDaoConfig.initIdentityScope(type);

        messageEntityDaoConfig = daoConfigMap.get(MessageEntityDao.class).clone();
        messageEntityDaoConfig.initIdentityScope(type);

        firewallRosterDaoConfig = daoConfigMap.get(FirewallRosterDao.class).clone();
        firewallRosterDaoConfig.initIdentityScope(type);

        appSwitchDaoConfig = daoConfigMap.get(AppSwitchDao.class).clone();
        appSwitchDaoConfig.initIdentityScope(type);

        firewallConfigDaoConfig = daoConfigMap.get(FirewallConfigDao.class).clone();
        firewallConfigDaoConfig.initIdentityScope(type);

        memberEntityDaoConfig = daoConfigMap.get(MemberEntityDao.class).clone();
        memberEntityDaoConfig.initIdentityScope(type);

        appUpdateTaskDaoConfig = daoConfigMap.get(AppUpdateTaskDao.class).clone();
        appUpdateTaskDaoConfig.initIdentityScope(type);

        appInfoDaoConfig = daoConfigMap.get(AppInfoDao.class).clone();
        appInfoDaoConfig.initIdentityScope(type);

        appBlackRosterDaoConfig = daoConfigMap.get(AppBlackRosterDao.class).clone();
        appBlackRosterDaoConfig.initIdentityScope(type);

        classEntityDaoConfig = daoConfigMap.get(ClassEntityDao.class).clone();
        classEntityDaoConfig.initIdentityScope(type);

        userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);

        appConfigDaoConfig = daoConfigMap.get(AppConfigDao.class).clone();
        appConfigDaoConfig.initIdentityScope(type);

        appInstalledStatusDaoConfig = daoConfigMap.get(AppInstalledStatusDao.class).clone();
        appInstalledStatusDaoConfig.initIdentityScope(type);

        appNotificationDaoConfig = daoConfigMap.get(AppNotificationDao.class).clone();
        appNotificationDaoConfig.initIdentityScope(type);

        versionEntityDaoConfig = daoConfigMap.get(VersionEntityDao.class).clone();
        versionEntityDaoConfig.initIdentityScope(type);

        firewallRuleDaoConfig = daoConfigMap.get(FirewallRuleDao.class).clone();
        firewallRuleDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because a DAO takes its
        // cache from the config it is given; building them first would give them configs without
        // the chosen scope.
        appUpdateStatusDao = new AppUpdateStatusDao(appUpdateStatusDaoConfig, this);
        messageEntityDao = new MessageEntityDao(messageEntityDaoConfig, this);
        firewallRosterDao = new FirewallRosterDao(firewallRosterDaoConfig, this);
        appSwitchDao = new AppSwitchDao(appSwitchDaoConfig, this);
        firewallConfigDao = new FirewallConfigDao(firewallConfigDaoConfig, this);
        memberEntityDao = new MemberEntityDao(memberEntityDaoConfig, this);
        appUpdateTaskDao = new AppUpdateTaskDao(appUpdateTaskDaoConfig, this);
        appInfoDao = new AppInfoDao(appInfoDaoConfig, this);
        appBlackRosterDao = new AppBlackRosterDao(appBlackRosterDaoConfig, this);
        classEntityDao = new ClassEntityDao(classEntityDaoConfig, this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);
        appConfigDao = new AppConfigDao(appConfigDaoConfig, this);
        appInstalledStatusDao = new AppInstalledStatusDao(appInstalledStatusDaoConfig, this);
        appNotificationDao = new AppNotificationDao(appNotificationDaoConfig, this);
        versionEntityDao = new VersionEntityDao(versionEntityDaoConfig, this);
        firewallRuleDao = new FirewallRuleDao(firewallRuleDaoConfig, this);

        // Registration maps each entity class to its DAO, which lets the base class's entity-only
        // calls such as insert or delete choose the DAO from the entity's class; an entity class
        // left out here would have no DAO to dispatch to.
        registerDao(AppUpdateStatus.class, appUpdateStatusDao);
        registerDao(MessageEntity.class, messageEntityDao);
        registerDao(FirewallRoster.class, firewallRosterDao);
        registerDao(AppSwitch.class, appSwitchDao);
        registerDao(FirewallConfig.class, firewallConfigDao);
        registerDao(MemberEntity.class, memberEntityDao);
        registerDao(AppUpdateTask.class, appUpdateTaskDao);
        registerDao(AppInfo.class, appInfoDao);
        registerDao(AppBlackRoster.class, appBlackRosterDao);
        registerDao(ClassEntity.class, classEntityDao);
        registerDao(UserEntity.class, userEntityDao);
        registerDao(AppConfig.class, appConfigDao);
        registerDao(AppInstalledStatus.class, appInstalledStatusDao);
        registerDao(AppNotification.class, appNotificationDao);
        registerDao(VersionEntity.class, versionEntityDao);
        registerDao(FirewallRule.class, firewallRuleDao);
    }
    
    /**
     * Empties the entity cache of every DAO in this session, so later loads build instances from
     * the database again instead of returning earlier cached objects; table rows and the DAO
     * instances themselves are left as they are.
     */
    public void clear() {
        appUpdateStatusDaoConfig.clearIdentityScope();
        messageEntityDaoConfig.clearIdentityScope();
        firewallRosterDaoConfig.clearIdentityScope();
        appSwitchDaoConfig.clearIdentityScope();
        firewallConfigDaoConfig.clearIdentityScope();
        memberEntityDaoConfig.clearIdentityScope();
        appUpdateTaskDaoConfig.clearIdentityScope();
        appInfoDaoConfig.clearIdentityScope();
        appBlackRosterDaoConfig.clearIdentityScope();
        classEntityDaoConfig.clearIdentityScope();
        userEntityDaoConfig.clearIdentityScope();
        appConfigDaoConfig.clearIdentityScope();
        appInstalledStatusDaoConfig.clearIdentityScope();
        appNotificationDaoConfig.clearIdentityScope();
        versionEntityDaoConfig.clearIdentityScope();
        firewallRuleDaoConfig.clearIdentityScope();
    }

    /**
     * Every getter returns the same DAO instance on each call for the life of the session, so all
     * callers share that DAO's identity scope.
     */
    public AppUpdateStatusDao getAppUpdateStatusDao() {
        return appUpdateStatusDao;
    }

    public MessageEntityDao getMessageEntityDao() {
        return messageEntityDao;
    }

    public FirewallRosterDao getFirewallRosterDao() {
        return firewallRosterDao;
    }

    public AppSwitchDao getAppSwitchDao() {
        return appSwitchDao;
    }

    public FirewallConfigDao getFirewallConfigDao() {
        return firewallConfigDao;
    }

    public MemberEntityDao getMemberEntityDao() {
        return memberEntityDao;
    }

    public AppUpdateTaskDao getAppUpdateTaskDao() {
        return appUpdateTaskDao;
    }

    public AppInfoDao getAppInfoDao() {
        return appInfoDao;
    }

    public AppBlackRosterDao getAppBlackRosterDao() {
        return appBlackRosterDao;
    }

    public ClassEntityDao getClassEntityDao() {
        return classEntityDao;
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

    public AppConfigDao getAppConfigDao() {
        return appConfigDao;
    }

    public AppInstalledStatusDao getAppInstalledStatusDao() {
        return appInstalledStatusDao;
    }

    public AppNotificationDao getAppNotificationDao() {
        return appNotificationDao;
    }

    public VersionEntityDao getVersionEntityDao() {
        return versionEntityDao;
    }

    /**
     * Adding an entity type means adding a config field, a DAO field, one step in each of the
     * three constructor passes, a clear() line and a getter like this one.
     */
    public FirewallRuleDao getFirewallRuleDao() {
        return firewallRuleDao;
    }

}
