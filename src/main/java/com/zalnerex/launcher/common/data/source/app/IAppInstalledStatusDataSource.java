/*
 * Package-private contract for recording install results per package, listing the results still to
 * upload, and stamping a batch with an upload status.
 */
package com.zalnerex.launcher.common.data.source.app;

import android.support.annotation.NonNull;

import com.zalnerex.launcher.common.data.entity.AppInstalledStatus;

import java.util.List;

interface IAppInstalledStatusDataSource {

    void saveAppInstalledStatus(AppInstalledStatus appInstalledStatus);

    @NonNull
    AppInstalledStatus getAppInstalledStatus(String packageName);

    List<AppInstalledStatus> getNeedUploadInstalledStatus();

    void updateAppInstalledStatus(List<AppInstalledStatus> appInstalledStatusList, int uploadStatus);
}
