/*
 * Public local-storage contract that merges the five package-private app data-source interfaces
 * with app-list operations. These cover the latest app version and saving, parsing from JSON,
 * querying and deleting AppInfo entries.
 */
package com.zalnerex.launcher.common.data.source.app;

import com.zalnerex.launcher.common.data.entity.AppInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface IAppLocalDataSource extends IAppUpdateTaskDataSource, IAppConfigDataSource,
        IAppBlackRosterDataSource, IAppInstalledStatusDataSource, IAppUpdateStatusDataSource {

    long getAppLatestVersion();

    void saveAppList(List<AppInfo> appInfoList);

    @Deprecated
    void parseAppConfig(JSONObject json);

    List<AppInfo> parseAppList(JSONObject result);

    List<AppInfo> getAppList();

    List<AppInfo> getUserNeedInstallAppList();

    List<AppInfo> getNeedShowAppList();

    /**
     * Paged variant of getNeedShowAppList, taking an offset and a limit.
     */
    List<AppInfo> getNeedShowAppList(int offset, int limit);

    AppInfo getAppInfo(String packageName);

    void deleteApps(@NotNull List<AppInfo> appInfoList);
}
