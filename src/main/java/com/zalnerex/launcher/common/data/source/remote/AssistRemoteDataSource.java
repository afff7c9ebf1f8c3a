/*
 * Sends remote assist requests to the server: it fetches published assists, fetches the tasks of
 * one assist, sends a heartbeat for an assist and uploads an assist result. Each method builds an
 * LRequest from the base url(), the user id from SessionData and the application's second device
 * id, then passes it to requestWithRestful along with the caller's callback. An empty device id,
 * and for the two id-taking methods an empty assist id, fails at once through the callback and no
 * request is sent.
 */
package com.zalnerex.launcher.common.data.source.remote;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalnerex.launcher.common.base.XhApplication;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.constants.error.ErrorCode;
import com.zalnerex.launcher.common.data.BaseRemoteDataSource;
import com.zalnerex.launcher.common.data.entity.AssistTaskResult;
import com.zalnerex.launcher.common.data.source.AssistDataSource;
import com.zalnerex.launcher.common.http.LRequest;
import com.zalnerex.launcher.common.http.LRequestBody;
import com.zalnerex.launcher.component.MyLog;
import com.zaze.utils.JsonUtil;
import com.zaze.utils.ZCallback;
import com.zaze.utils.ZStringUtil;

import java.util.HashMap;
import java.util.Map;

public class AssistRemoteDataSource extends BaseRemoteDataSource implements AssistDataSource.Remote {
    @Override
    public void requestAssist(ZCallback<String> callback) {
        MyLog.i("Http[Lc] ", "获取发布的协助");
        String deviceId2 = XhApplication.getInstance().getDeviceId_2();
        // 如果设备id为空, 获取失败
        if (TextUtils.isEmpty(deviceId2)) {
            // onCompleted follows onError so the caller's completion handling still runs on this
            // early failure, and the return skips the request.
            callback.onError(ErrorCode.ERROR_DEVICE_ID_EMPTY.getCode(), ErrorCode.ERROR_DEVICE_ID_EMPTY.getMsg());
            callback.onCompleted();
            return;
        }
        // E.g. base "B", user "7", device "d" gives "B/api/v1/users/7/devices/d/assists".
        LRequest request = new LRequest.Builder()
                // /api/v1/users/:userId/devices/:deviceId/assists
                .url(ZStringUtil.format("%s/api/v1/users/%s/devices/%s/assists", url(), SessionData.getUserId(), deviceId2))
                .saveError(false)
                .build();
        requestWithRestful(request, callback);
    }

    @Override
    public void requestAssistTask(@NonNull String id, @NonNull ZCallback<String> callback) {
        // The assist id is checked before the device id, so a call missing both reports code -1,
        // not the device-id error.
        if (TextUtils.isEmpty(id)) {
            callback.onError(-1, "协助id不存在");
            callback.onCompleted();
            return;
        }
        String deviceId2 = XhApplication.getInstance().getDeviceId_2();
        // 如果设备id为空, 获取失败
        if (TextUtils.isEmpty(deviceId2)) {
            callback.onError(ErrorCode.ERROR_DEVICE_ID_EMPTY.getCode(), ErrorCode.ERROR_DEVICE_ID_EMPTY.getMsg());
            callback.onCompleted();
            return;
        }
        MyLog.i("Http[Lc] ", "请求获取协助任务");
        LRequest request = new LRequest.Builder()
                // /api/v1/users/:userId/devices/:deviceId/assists/:id/tasks
                .url(ZStringUtil.format("%s/api/v1/users/%s/devices/%s/assists/%s/tasks", url(), SessionData.getUserId(), deviceId2, id))
                .saveError(false)
                .build();
        requestWithRestful(request, callback);
    }

    @Override
    public void sendAssistHeart(@NonNull String id, @NonNull ZCallback<String> callback) {
        if (TextUtils.isEmpty(id)) {
            callback.onError(-1, "协助id不存在");
            callback.onCompleted();
            return;
        }
        MyLog.i("Http[Lc] ", "发送协助心跳");
        String deviceId_2 = XhApplication.getInstance().getDeviceId_2();
        if (TextUtils.isEmpty(deviceId_2)) {
            callback.onError(ErrorCode.ERROR_DEVICE_ID_EMPTY.getCode(), ErrorCode.ERROR_DEVICE_ID_EMPTY.getMsg());
            callback.onCompleted();
            return;
        }
        // Here the device id goes in as a query parameter, and the path carries only the assist id
        // and no user id.
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId_2);
        // Sent as a PUT with a null body, so all the data is in the path and the query.
        LRequest request = new LRequest.Builder()
                // /api/v1/assists/:id/active?params
                .url(ZStringUtil.format("%s/api/v1/assists/%s/active", url(), id), params)
                .put(null)
                .saveError(false)
                .build();
        requestWithRestful(request, callback);
    }

    @Override
    public void upAssistResult(@NonNull AssistTaskResult task, ZCallback<String> callback) {
        MyLog.i("Http[Lc] ", "上传协助结果");
        String deviceId2 = XhApplication.getInstance().getDeviceId_2();
        // 如果设备id为空, 获取失败
        if (TextUtils.isEmpty(deviceId2)) {
            callback.onError(ErrorCode.ERROR_DEVICE_ID_EMPTY.getCode(), ErrorCode.ERROR_DEVICE_ID_EMPTY.getMsg());
            callback.onCompleted();
            return;
        }
        // The task is serialized to JSON and sent as the POST body.
        LRequest request = new LRequest.Builder()
                // /api/v1/users/:userId/devices/:deviceId/assist/result
                .url(ZStringUtil.format("%s/api/v1/users/%s/devices/%s/assist/result", url(), SessionData.getUserId(), deviceId2))
                .post(LRequestBody.create(JsonUtil.objToJson(task)))
                .saveError(false)
                .build();
        requestWithRestful(request, callback);
    }
}
