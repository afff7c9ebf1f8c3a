/*
 * Package-private contract for update results keyed by package name and version code, listing the
 * results still to upload and marking a batch with an upload status.
 */
package com.zalnerex.launcher.common.data.source.app;

import android.support.annotation.Nullable;

import com.zalnerex.launcher.common.data.entity.AppUpdateStatus;

import java.util.List;

interface IAppUpdateStatusDataSource {

    void saveAppUpdateStatus(AppUpdateStatus appUpdateStatus);

    @Nullable
    AppUpdateStatus getAppUpdateStatus(String packageName, int versionCode);

    List<AppUpdateStatus> getNeedUploadUpdateStatus();

    void updateAppUpdateStatus(List<AppUpdateStatus> appUpdateStatusList, int uploadStatus);
}
