/*
 * Package-private contract for saving AppConfig entries, one at a time or as a versioned list, and
 * fetching one by package name.
 */
package com.zalnerex.launcher.common.data.source.app;

import com.zalnerex.launcher.common.data.entity.AppConfig;

import java.util.List;

interface IAppConfigDataSource {
    long getAppConfigLatestVersion();

    void saveAppConfig(AppConfig appConfig);

    void updateAppConfigList(List<AppConfig> list, long maxAppConfigVer);

    AppConfig getAppConfig(String packageName);
}
