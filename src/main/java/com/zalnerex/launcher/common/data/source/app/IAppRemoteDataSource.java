/*
 * Network-side contract for app data that mixes two styles: RxJava Observable calls that return
 * LResponse, and callback calls that deliver a String through ZCallback. The list and security
 * requests take a local version number, such as the latest app or config version, while the upload
 * calls send install and update results.
 */
package com.zalnerex.launcher.common.data.source.app;

import android.support.annotation.NonNull;

import com.zalnerex.launcher.common.data.entity.AppInstalledStatus;
import com.zalnerex.launcher.common.data.entity.AppUpdateStatus;
import com.zalnerex.launcher.common.data.entity.HotfixLocalInfos;
import com.zalnerex.launcher.common.http.LResponse;
import com.zaze.utils.ZCallback;

import io.reactivex.Observable;

import java.util.List;

public interface IAppRemoteDataSource {
    @NonNull
    Observable<LResponse> reqPatchInfos(@NonNull HotfixLocalInfos hotfixLocalInfos);

    /**
     * Callback twin of the Observable requestUserAppList declared below.
     */
    void requestUserAppList(ZCallback<String> zCallback, long appLatestVersion);

    Observable<LResponse> requestUserAppList(long maxAppVer);

    void reqStuAppSecurity(ZCallback<String> zCallback, long maxAppConfigVer);

    void reqTeaAppSecurity(ZCallback<String> zCallback, long maxAppConfigVer);

    void reqUpdateInfo(String upgradePacke, int upgradeCode, ZCallback<String> zCallback);

    void uploadAppInstallResult(List<AppInstalledStatus> list, ZCallback<String> zCallback);

    void uploadAppUpdateResult(List<AppUpdateStatus> list, ZCallback<String> zCallback);

    /**
     * 请求卸载下架app
     */
    @NonNull
    Observable<LResponse> reqUnshelveAppList();
}
