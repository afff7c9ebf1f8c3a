/*
 * Builds the launcher's HTTP calls for the current user's app list, the student and teacher app
 * security settings, update and install reports, app version info, the off-shelf app list and
 * hot-fix patch info. Paths and query parameters are filled from SessionData and the device id,
 * then passed to base-class helpers. requestGetFulSync and RequestHelper return an RxJava
 * Observable of LResponse, while requestGetFul and requestWithRestful deliver the reply to a
 * ZCallback. The POST calls serialize their payload to JSON with JsonUtil, and the report POSTs
 * add Build.DISPLAY as an osDisplay header.
 */
package com.zalnerex.launcher.application.data;

import android.os.Build;
import android.support.annotation.NonNull;

import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.data.BaseRemoteDataSource;
import com.zalnerex.launcher.common.data.entity.AppInstalledStatus;
import com.zalnerex.launcher.common.data.entity.AppUpdateStatus;
import com.zalnerex.launcher.common.data.entity.HotfixLocalInfos;
import com.zalnerex.launcher.common.data.source.app.IAppRemoteDataSource;
import com.zalnerex.launcher.common.http.LRequest;
import com.zalnerex.launcher.common.http.LRequestBody;
import com.zalnerex.launcher.common.http.LResponse;
import com.zalnerex.launcher.common.http.RequestHelper;
import com.zalnerex.launcher.component.MyLog;
import com.zaze.utils.HttpUtil;
import com.zaze.utils.JsonUtil;
import com.zaze.utils.ZCallback;
import com.zaze.utils.ZStringUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppRemoteDataSource extends BaseRemoteDataSource implements IAppRemoteDataSource {
    @Override
    public Observable<LResponse> requestUserAppList(long version) {
        MyLog.i("Http[Lc] ", "获取用户已配置应用列表");
        Map<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(version));
        params.put("userType", String.valueOf(SessionData.getUserType()));
        // Observable form of the request: the result arrives through the returned stream. The
        // callback overload below sends the same path and parameters.
        return requestGetFulSync(ZStringUtil.format("/api/v1/users/%d/apps/", SessionData.getUserId()), params);
    }

    @Override
    public void requestUserAppList(ZCallback<String> callback, long version) {
        MyLog.i("Http[Lc] ", "获取用户已配置应用列表");
        // The user id goes into the path, and the caller's version and the session user type are
        // sent as query parameters.
        String path = ZStringUtil.format("/api/v1/users/%d/apps/", SessionData.getUserId());
        Map<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(version));
        params.put("userType", String.valueOf(SessionData.getUserType()));
        requestGetFul(path, params, callback);
    }

    /**
     * 请求学生应用安全配置
     */
    @Override
    public void reqStuAppSecurity(ZCallback<String> callback, long version) {
        MyLog.i("Http[Lc] ", "请求学生应用安全配置");
        // The student path carries the user id, which is also repeated as a query parameter along
        // with the device model, school id and version.
        String path = ZStringUtil.format("/api/v1/platform/student/%s/app/security/info",
                SessionData.getUserId());
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(SessionData.getUserId()));
        params.put("deviceType", Build.MODEL);
        params.put("schoolId", String.valueOf(SessionData.getSchoolId()));
        params.put("version", String.valueOf(version));
        requestGetFul(path, params, callback);
    }

    /**
     * 请求教师应用安全配置
     */
    @Override
    public void reqTeaAppSecurity(ZCallback<String> callback, long version) {
        MyLog.i("Http[Lc] ", "请求教师应用安全配置");
        String path = ZStringUtil.format("/api/v1/platform/teacher/%s/app/security/info",
                SessionData.getUserId());
        // Has the same shape as the student request, but without the deviceType parameter.
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(SessionData.getUserId()));
        params.put("schoolId", String.valueOf(SessionData.getSchoolId()));
        params.put("version", String.valueOf(version));
        requestGetFul(path, params, callback);
    }

    /**
     * 上报app更新结果
     */
    @Override
    public void uploadAppUpdateResult(List<AppUpdateStatus> result, @NonNull ZCallback<String> callback) {
        MyLog.i("Http[Lc] ", "上报更新结果");
        String path = ZStringUtil.format("/api/v1/users/%s/devices/%s/tasks/result", SessionData.getUserId(),
                BaseApplication.getInstance().getDeviceId_2());
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", String.valueOf(SessionData.getSchoolId()));
        // The school id travels in a query string built by HttpUtil.buildGetRequest, while the
        // update statuses are sent as the JSON body.
        LRequest request = new LRequest.Builder()
                .url(url() + HttpUtil.buildGetRequest(path, params))
                .header("osDisplay", Build.DISPLAY)
                .post(LRequestBody.create(JsonUtil.objToJson(result)))
                .build();
        requestWithRestful(request, callback);
    }

    /**
     * 上传应用安装状态变化
     */
    @Override
    public void uploadAppInstallResult(List<AppInstalledStatus> result, ZCallback<String> callback) {
        MyLog.i("Http[Lc] ", "上传应用安装信息");
        String path = ZStringUtil.format("/api/v1/users/%s/devices/%s/apps/changes",
                SessionData.getUserId(),
                BaseApplication.getInstance().getDeviceId_2());
        // Has no query parameters, only the path with the user and device ids and the JSON list of
        // install statuses.
        LRequest request = new LRequest.Builder()
                .url(url() + path)
                .header("osDisplay", Build.DISPLAY)
                .post(LRequestBody.create(JsonUtil.objToJson(result)))
                .build();
        requestWithRestful(request, callback);
    }


    /**
     * 获取指定版本信息
     */
    @Override
    public void reqUpdateInfo(String appId, int version, ZCallback<String> callback) {
        MyLog.i("Http[Lc] ", "获取应用版本信息");
        // The app id and version are formatted into the path, and null is passed because there are
        // no query parameters.
        String path = ZStringUtil.format("/api/v1/applications/%s/versions/%s/info", appId, version);
        requestGetFul(path, null, callback);
    }

    /**
     * 获取永久下架应用列表
     */
    @Override
    public Observable<LResponse> reqUnshelveAppList() {
        MyLog.i("Http[Lc] ", "获取永久下架应用列表");
        // A public path with no user or device in it, returned as an Observable.
        return requestGetFulSync("/api/v1/pub/applications/offshelf/simple", null);
    }


    /**
     * 获取热修复补丁信息
     */
    @NonNull
    @Override
    public Observable<LResponse> reqPatchInfos(@NonNull HotfixLocalInfos body) {
        MyLog.i("Http[Lc] ", "获取热修复补丁信息");
        // Posts the local patch info as JSON without an osDisplay header, and returns
        // RequestHelper's Observable instead of taking a callback.
        LRequest request = new LRequest.Builder()
                .url(url() + "/api/v1/pub/application/patch/distribution")
                .post(LRequestBody.create(JsonUtil.objToJson(body)))
                .build();
        return RequestHelper.requestWithRestfulByRx(request);
    }
}
