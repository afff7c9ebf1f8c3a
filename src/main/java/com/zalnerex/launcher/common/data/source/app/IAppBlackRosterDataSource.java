/*
 * Package-private contract for a store of AppBlackRoster entries and the latest roster version it
 * holds.
 */
package com.zalnerex.launcher.common.data.source.app;

import com.zalnerex.launcher.common.data.entity.AppBlackRoster;

import java.util.List;

interface IAppBlackRosterDataSource {
    long getBlackRosterLatestVersion();

    void saveBlackRosterList(List<AppBlackRoster> blackRosterList);

    List<AppBlackRoster> getBlackRosterList();

}
