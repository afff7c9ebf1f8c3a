/*
 * Stores and queries the launcher's app catalogue, update tasks, per-app configs, blocked-app
 * roster, install reports and update reports in a greenDAO database reached through
 * getDaoSession() from the base class. Each private accessor looks up its DAO on every call, and
 * each public method is one read or write through one of them, so callers never handle DAOs.
 * Listing queries leave out the running app's own package and a fixed set of launcher package
 * names. Report rows are written with an upload status and later selected by that status, then
 * marked with a new one through the update methods.
 */
package com.zalnerex.launcher.application.data;

import android.text.TextUtils;

import com.xh.xhcore.common.util.XHStringUtil;
import com.zalnerex.greendao.AppBlackRosterDao;
import com.zalnerex.greendao.AppConfigDao;
import com.zalnerex.greendao.AppInfoDao;
import com.zalnerex.greendao.AppInstalledStatusDao;
import com.zalnerex.greendao.AppUpdateStatusDao;
import com.zalnerex.greendao.AppUpdateTaskDao;
import com.zalnerex.launcher.common.base.XhApplication;
import com.zalnerex.launcher.common.data.BaseLocalDataSource;
import com.zalnerex.launcher.common.data.entity.AppBlackRoster;
import com.zalnerex.launcher.common.data.entity.AppConfig;
import com.zalnerex.launcher.common.data.entity.AppInfo;
import com.zalnerex.launcher.common.data.entity.AppInstalledStatus;
import com.zalnerex.launcher.common.data.entity.AppUpdateStatus;
import com.zalnerex.launcher.common.data.entity.AppUpdateTask;
import com.zalnerex.launcher.common.data.source.app.IAppLocalDataSource;
import com.zalnerex.launcher.common.util.app.ApplicationManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class AppLocalDataSource extends BaseLocalDataSource implements IAppLocalDataSource {
    /**
     * The accessors do not cache the DAO, so each call follows whatever session getDaoSession()
     * returns at that moment.
     */
    private AppInfoDao appInfoDao() {
        return getDaoSession().getAppInfoDao();
    }

    private AppBlackRosterDao appBlackRosterDao() {
        return getDaoSession().getAppBlackRosterDao();
    }

    private AppUpdateTaskDao appUpdateTaskDao() {
        return getDaoSession().getAppUpdateTaskDao();
    }

    private AppConfigDao appConfigDao() {
        return getDaoSession().getAppConfigDao();
    }

    private AppUpdateStatusDao appUpdateStatusDao() {
        return getDaoSession().getAppUpdateStatusDao();
    }

    private AppInstalledStatusDao appInstalledStatusDao() {
        return getDaoSession().getAppInstalledStatusDao();
    }


    @Override
    public void saveAppList(List<AppInfo> appList) {
        // A null or empty list is skipped, so no empty transaction is opened. A row whose key
        // already exists is overwritten rather than duplicated.
        if (appList != null && !appList.isEmpty()) {
            appInfoDao().insertOrReplaceInTx(appList);
        }
    }

    @Override
    public void deleteApps(@NotNull List<AppInfo> appList) {
        // There is no null or empty guard here. Callers must pass a non-null list, as the
        // annotation states, and rows are deleted by their keys.
        appInfoDao().deleteInTx(appList);
    }

    @Override
    public List<AppInfo> getAppList() {
        return appInfoDao().loadAll();
    }

    @Override
    public List<AppInfo> getUserNeedInstallAppList() {
        // Keeps only rows of type 0 and removes this app and the fixed launcher packages. The
        // descending Order sort puts the highest Order value first.
        return appInfoDao().queryBuilder()
                .where(AppInfoDao.Properties.Type.eq(0),
                        AppInfoDao.Properties.PackageName.notEq(XhApplication.getInstance().getPackageName()),
                        AppInfoDao.Properties.PackageName.notEq("com.zalnerex.launcher"),
                        AppInfoDao.Properties.PackageName.notEq("com.zalnerex.response_launcher_teacher"),
                        AppInfoDao.Properties.PackageName.notEq("com.zalnerex.xuehailauncher_tea"),
                        AppInfoDao.Properties.PackageName.notEq("com.zalnerex.xuehailauncher"))
                .orderDesc(AppInfoDao.Properties.Order)
                .list();
    }

    @Override
    public List<AppInfo> getNeedShowAppList() {
        // Accepts any type except 1, but only rows flagged to show. The exclusions and ordering
        // are the same as for the install list.
        return appInfoDao().queryBuilder()
                .where(AppInfoDao.Properties.Type.notEq(1),
                        AppInfoDao.Properties.Show.eq(true),
                        AppInfoDao.Properties.PackageName.notEq(XhApplication.getInstance().getPackageName()),
                        AppInfoDao.Properties.PackageName.notEq("com.zalnerex.launcher"),
                        AppInfoDao.Properties.PackageName.notEq("com.zalnerex.response_launcher_teacher"),
                        AppInfoDao.Properties.PackageName.notEq("com.zalnerex.xuehailauncher_tea"),
                        AppInfoDao.Properties.PackageName.notEq("com.zalnerex.xuehailauncher"))
                .orderDesc(AppInfoDao.Properties.Order)
                .list();
    }

    @Override
    public List<AppInfo> getNeedShowAppList(int offset, int limit) {
        // Paged form of the list above. Offset counts rows after the descending Order sort, so
        // offset 20 with limit 10 returns the 21st through 30th shown apps.
        return appInfoDao().queryBuilder()
                .where(AppInfoDao.Properties.Type.notEq(1),
                        AppInfoDao.Properties.Show.eq(true),
                        AppInfoDao.Properties.PackageName.notEq(XhApplication.getInstance().getPackageName()),
                        AppInfoDao.Properties.PackageName.notEq("com.zalnerex.launcher"),
                        AppInfoDao.Properties.PackageName.notEq("com.zalnerex.response_launcher_teacher"),
                        AppInfoDao.Properties.PackageName.notEq("com.zalnerex.xuehailauncher_tea"),
                        AppInfoDao.Properties.PackageName.notEq("com.zalnerex.xuehailauncher"))
                .orderDesc(AppInfoDao.Properties.Order)
                .offset(offset)
                .limit(limit)
                .list();
    }

    @Override
    public AppInfo getAppInfo(String packageName) {
        // A null or empty name returns null without touching the database.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Several rows may share one package name. The row with the highest UpdatedAt is chosen,
        // and limit(1) keeps only that one.
        List<AppInfo> appList = appInfoDao().queryBuilder()
                .where(AppInfoDao.Properties.PackageName.eq(packageName))
                .orderDesc(AppInfoDao.Properties.UpdatedAt)
                .limit(1)
                .list();
        if (!appList.isEmpty()) {
            return appList.get(0);
        }
        return null;
    }

    @Override
    public long getAppLatestVersion() {
        // The catalogue version is the largest UpdatedAt across all apps. An empty table yields 0.
        List<AppInfo> appList = appInfoDao().queryBuilder()
                .orderDesc(AppInfoDao.Properties.UpdatedAt)
                .limit(1)
                .list();
        if (!appList.isEmpty()) {
            return appList.get(0).getUpdatedAt();
        }
        return 0;
    }

    @Override
    public void saveAppUpdateTask(AppUpdateTask updateTask) {
        if (updateTask != null) {
            // A null task is ignored. Otherwise the row with the same key is replaced.
            appUpdateTaskDao().insertOrReplace(updateTask);
        }
    }

    @Override
    public void saveAppUpdateTasks(List<AppUpdateTask> updateTasks) {
        if (updateTasks != null && !updateTasks.isEmpty()) {
            appUpdateTaskDao().insertOrReplaceInTx(updateTasks);
        }
    }

    @Override
    public AppUpdateTask getAppUpdateTask(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // unique() returns null when no task has this package and throws if more than one does, so
        // at most one task per package is expected here.
        return appUpdateTaskDao().queryBuilder()
                .where(AppUpdateTaskDao.Properties.PackageName.eq(packageName))
                .unique();
    }

    @Override
    public AppUpdateTask getAppUpdateTaskByType(String packageName, int type) {
        // There is no early return for an empty name here. The name passes through
        // XHStringUtil.null2Length0, and the first task of the given type is returned, or null.
        List<AppUpdateTask> list = appUpdateTaskDao().queryBuilder()
                .where(AppUpdateTaskDao.Properties.PackageName.eq(XHStringUtil.null2Length0(packageName)),
                        AppUpdateTaskDao.Properties.Type.eq(type))
                .limit(1)
                .list();
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public List<AppUpdateTask> getUnFinishAppUpdateTask() {
        // Returns tasks with any status except 101, minus the excluded packages. No ordering is
        // applied, so row order follows the database.
        return appUpdateTaskDao().queryBuilder()
                .where(AppUpdateTaskDao.Properties.Status.notEq(101),
                        AppUpdateTaskDao.Properties.PackageName.notEq(XhApplication.getInstance().getPackageName()),
                        AppUpdateTaskDao.Properties.PackageName.notEq("com.zalnerex.launcher"),
                        AppUpdateTaskDao.Properties.PackageName.notEq("com.zalnerex.response_launcher_teacher"),
                        AppUpdateTaskDao.Properties.PackageName.notEq("com.zalnerex.xuehailauncher_tea"),
                        AppUpdateTaskDao.Properties.PackageName.notEq("com.zalnerex.xuehailauncher"))
                .list();
    }

    /**
     * 获取安装暂停的应用
     */
    @Override
    public List<AppUpdateTask> getInstallPauseAppUpdateTask() {
        // Uses the same exclusions as the unfinished-task query, but matches status 25 exactly.
        return appUpdateTaskDao().queryBuilder()
                .where(AppUpdateTaskDao.Properties.Status.eq(25),
                        AppUpdateTaskDao.Properties.PackageName.notEq(XhApplication.getInstance().getPackageName()),
                        AppUpdateTaskDao.Properties.PackageName.notEq("com.zalnerex.launcher"),
                        AppUpdateTaskDao.Properties.PackageName.notEq("com.zalnerex.response_launcher_teacher"),
                        AppUpdateTaskDao.Properties.PackageName.notEq("com.zalnerex.xuehailauncher_tea"),
                        AppUpdateTaskDao.Properties.PackageName.notEq("com.zalnerex.xuehailauncher"))
                .list();
    }

    @Override
    public List<AppInfo> parseAppList(JSONObject jsonObject) {
        return null;
    }

    @Override
    public void parseAppConfig(JSONObject jsonObject) {

    }

    @Override
    public long getAppConfigLatestVersion() {
        // Returns the highest Version among stored configs, or 0 if there are none.
        // updateAppConfigList stamps every config it writes with its version argument, so this
        // value reflects the last batch saved.
        List<AppConfig> appConfigs = appConfigDao()
                .queryBuilder()
                .orderDesc(AppConfigDao.Properties.Version)
                .limit(1)
                .list();
        if (!appConfigs.isEmpty()) {
            return appConfigs.get(0).getVersion();
        }
        return 0;
    }

    @Override
    public long getBlackRosterLatestVersion() {
        return 0;
    }

    @Override
    public void updateAppConfigList(List<AppConfig> list, long version) {
        // A null list does nothing, and an empty list loops zero times.
        if (list != null) {
            for (AppConfig appConfig : list) {
                // Each incoming config is matched to a stored one by package name and takes over
                // its id, so insertOrReplace targets that existing row instead of adding a second
                // row for the same package.
                AppConfig old = getAppConfig(appConfig.getPackageName());
                if (old != null) {
                    appConfig.setId(old.getId());
                }
                // The batch version is applied whether or not an older row existed.
                appConfig.setVersion(version);
                saveAppConfig(appConfig);
            }
        }

    }

    @Override
    public void saveAppConfig(AppConfig appConfig) {
        if (appConfig != null) {
            appConfigDao().insertOrReplace(appConfig);
        }
    }

    @Override
    public AppConfig getAppConfig(String packageName) {
        // unique() returns null when no config exists for the package.
        return appConfigDao()
                .queryBuilder()
                .where(AppConfigDao.Properties.PackageName.eq(XHStringUtil.null2Length0(packageName)))
                .unique();
    }

    @Override
    public void saveBlackRosterList(List<AppBlackRoster> list) {
        if (list != null && !list.isEmpty()) {
            // The roster is replaced as a whole: old rows are cleared first, so entries missing
            // from the new list disappear. A null or empty list leaves the stored roster as it is
            // rather than clearing it.
            appBlackRosterDao().deleteAll();
            appBlackRosterDao().insertOrReplaceInTx(list);
        }
    }

    @Override
    public List<AppBlackRoster> getBlackRosterList() {
        // Returns every stored roster row, unfiltered and in database order.
        return appBlackRosterDao().queryBuilder().list();
    }


    /**
     * 保存app安装数据
     */
    @Override
    public void saveAppInstalledStatus(AppInstalledStatus status) {
        // A row needs a package name and a positive version code. Anything else is dropped without
        // notice.
        if (status == null || XHStringUtil.isEmpty(status.getPackageName()) || status.getVersionCode() <= 0) {
            return;
        }
        // A missing app name is filled in from the installed package through ApplicationManager,
        // with an empty default. If that result is also empty, the name stays blank.
        if (TextUtils.isEmpty(status.getAppName())) {
            String appName = ApplicationManager.getAppNameHasDefault(status.getPackageName(), "");
            if (!TextUtils.isEmpty(appName)) {
                status.setAppName(appName);
            }
        }
        appInstalledStatusDao().insertOrReplaceInTx(status);
    }

    /**
     * 保存 AppInstalledStatus, 更新传输状态
     *
     * @param list   安装应用列表
     * @param status 传输状态
     */
    @Override
    public void updateAppInstalledStatus(List<AppInstalledStatus> list, int status) {
        // A null list does nothing. Every row gets the new upload status before the whole batch is
        // written in one transaction.
        if (list != null) {
            for (AppInstalledStatus installedStatus : list) {
                installedStatus.setUploadStatus(status);
                // App names are back-filled the same way as in saveAppInstalledStatus.
                if (TextUtils.isEmpty(installedStatus.getAppName())) {
                    String appName = ApplicationManager.getAppNameHasDefault(installedStatus.getPackageName(), "");
                    if (!TextUtils.isEmpty(appName)) {
                        installedStatus.setAppName(appName);
                    }
                }
            }
            appInstalledStatusDao().insertOrReplaceInTx(list);
        }
    }

    /**
     * 获取待上传的安装列表
     */
    @Override
    public List<AppInstalledStatus> getNeedUploadInstalledStatus() {
        // A row is pending when its upload status is not 3, its type is above 0 and its package
        // name is present. The placeholder rows built by getAppInstalledStatus have type 0, so
        // they never appear here unless a caller raises their type.
        return appInstalledStatusDao().queryBuilder()
                .where(AppInstalledStatusDao.Properties.UploadStatus.notEq(3),
                        AppInstalledStatusDao.Properties.Type.gt(0),
                        AppInstalledStatusDao.Properties.PackageName.isNotNull())
                .list();
    }

    /**
     * 获取安装上报的状态
     */
    @NotNull
    @Override
    public AppInstalledStatus getAppInstalledStatus(String packageName) {
        List<AppInstalledStatus> list = appInstalledStatusDao().queryBuilder()
                .where(AppInstalledStatusDao.Properties.PackageName.eq(XHStringUtil.null2Length0(packageName)))
                .list();
        // Returns the first stored row for the package. Otherwise it returns a new, unsaved status
        // with type 0 and the given package name, so callers always get a non-null object.
        if (!list.isEmpty()) {
            return list.get(0);
        }
        AppInstalledStatus status = new AppInstalledStatus();
        status.setType(0);
        status.setPackageName(packageName);
        return status;
    }


    /**
     * 保存app升级状态
     */
    @Override
    public void saveAppUpdateStatus(AppUpdateStatus updateStatus) {
        // A row without a task id is not stored.
        if (updateStatus == null || XHStringUtil.isEmpty(updateStatus.getTaskId())) {
            return;
        }
        appUpdateStatusDao().insertOrReplace(updateStatus);
    }

    /**
     * 更新上传状态
     *
     * @param updateStatuses 更新状态列表
     * @param status         传输状态
     */
    @Override
    public void updateAppUpdateStatus(List<AppUpdateStatus> updateStatuses, int status) {
        // Each row is marked with the new upload status, then the batch is rewritten in one
        // transaction. A null or empty list does nothing.
        if (updateStatuses != null && !updateStatuses.isEmpty()) {
            for (AppUpdateStatus updateStatus : updateStatuses) {
                updateStatus.setUploadStatus(status);
            }
            appUpdateStatusDao().insertOrReplaceInTx(updateStatuses);
        }
    }


    /**
     * 获取app更新状态
     */
    @Override
    public AppUpdateStatus getAppUpdateStatus(String packageName, int versionCode) {
        // Matches on both package name and version code, and returns the first matching row or
        // null.
        List<AppUpdateStatus> list = appUpdateStatusDao().queryBuilder()
                .where(AppUpdateStatusDao.Properties.PackageName.eq(packageName),
                        AppUpdateStatusDao.Properties.VersionCode.eq(versionCode))
                .list();
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }


    /**
     * 获取需要上传的更新状态
     */
    @Override
    public List<AppUpdateStatus> getNeedUploadUpdateStatus() {
        // An update report is pending when its upload status is 1 and its task id is not null.
        // Once updateAppUpdateStatus sets another status, the row drops out of this query.
        return appUpdateStatusDao().queryBuilder()
                .where(AppUpdateStatusDao.Properties.UploadStatus.eq(1),
                        AppUpdateStatusDao.Properties.TaskId.isNotNull())
                .list();
    }
}
