/*
 * Uploads a local file through the XHUploadProxy OkHttp client, filing it under a path built from
 * a caller tag and today's date in yyyyMMdd form. The log-service entry points fix the endpoint
 * and tag, wrap the optional caller callback so each preNext string is logged, and choose whether
 * network errors may be uploaded. upload first validates the file, reporting code -1 through
 * onError for a missing, empty or directory path, and otherwise starts the request and returns 0
 * before it finishes. On success preNext's result is passed to onNext, and on failure onError is
 * posted to the UI thread.
 */
package com.zalnerex.launcher.common.http;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.config.AllowUploadNetworkError;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.launcher.component.MyLog;
import com.zaze.utils.ZCallback;
import com.zaze.utils.ZStringUtil;
import com.zaze.utils.date.DateUtil;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadHelper {

    public static void uploadBury(String localPath, @Nullable ZCallback<String> callback) {
        // Uses the tag "bury" and disallows uploading network errors.
        uploadToLogService(localPath, "bury", callback, false);
    }

    public static void uploadFileLogService(String localPath, @Nullable ZCallback<String> callback) {
        // Uses the tag "launcher"; network-error uploading is allowed through the three-argument
        // overload.
        uploadToLogService(localPath, "launcher", callback);
    }

    private static void uploadToLogService(String localPath, String error, ZCallback<String> callback) {
        uploadToLogService(localPath, error, callback, true);
    }

    private static void uploadToLogService(String localPath, String error, ZCallback<String> callback, boolean allowUploadNetworkError) {
        XHLog.i("Http[Lc] ", "\u4e0a\u4f20\u5230\u6587\u4ef6\u670d\u52a1\u5668");
        // Every forwarding method checks for null, so callers may pass a null callback; preNext
        // logs the raw string and returns the caller's transformed value, or the input unchanged
        // when there is no callback.
        ZCallback<String> stringZCallback = new ZCallback<String>() {
            @Override
            public String preNext(String s) {
                XHLog.i("Debug[Lc] ", s);
                if (callback != null) {
                    return callback.preNext(s);
                }
                return s;
            }

            @Override
            public void onNext(String s) {
                if (callback != null) {
                    callback.onNext(s);
                }
            }

            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        };
        // Sends to the fixed log-service endpoint with compressFile false and the caller's tag as
        // errorTag.
        upload("http://files.example/XHFileServer/file/upload/CA106002", localPath, error, stringZCallback, false, allowUploadNetworkError);
    }

    /**
     * 上传文件到服务器
     *
     * @param url          上传地址
     * @param localPath    本地文件地址
     * @param errorTag     文件夹所在的顶级目录
     * @param callback     回调
     * @param compressFile 未使用
     * @return 0: 上传操作成功 -1：上传失败
     */
    public static int upload(String url, String localPath, String errorTag, final ZCallback<String> callback, boolean compressFile) {
        // Defaults allowUploadNetworkError to true.
        return upload(url, localPath, errorTag, callback, compressFile, true);
    }

    /**
     * 上传文件到服务器
     *
     * @param url                     上传地址
     * @param localPath               本地文件地址
     * @param errorTag                文件夹所在的顶级目录
     * @param callback                回调
     * @param compressFile            未使用
     * @param allowUploadNetworkError 是否允许上传网络错误
     * @return 0: 上传操作成功 -1：上传失败
     */
    public static int upload(String url, String localPath, String errorTag, final ZCallback<String> callback, boolean compressFile, boolean allowUploadNetworkError) {

        JSONObject headJson = new JSONObject();
        try {
            // A null or empty errorTag leaves headJson as an empty object; otherwise Folder is the
            // tag, a slash and the day start in the default time zone formatted as yyyyMMdd.
            if (!TextUtils.isEmpty(errorTag)) {
                headJson.put("Folder", ZStringUtil.format("%s/%s", errorTag, DateUtil.timeMillisToString(DateUtil.getDayStart(System.currentTimeMillis()), "yyyyMMdd", TimeZone.getDefault())));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonContainer = new JSONObject();
        try {
            jsonContainer.put("headList", headJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XHLog.i("Http[Lc] ", "\u4e0a\u4f20 url : %s, filePath : %s", url, localPath);
        File uploadFile = new File(localPath);
        // Checked in order: existence, then length, then directory; each failure calls onError
        // synchronously on the caller's thread and returns -1 without any request.
        if (!uploadFile.exists()) {
            if (callback != null) {
                callback.onError(-1, "\u9700\u8981\u4e0a\u4f20\u7684\u6587\u4ef6\u4e0d\u5b58\u5728\uff01\uff01");
            }
            return -1;
        } else if (uploadFile.length() <= 0) {
            if (callback != null) {
                callback.onError(-1, "\u4e0d\u652f\u6301\u4e0a\u4f20\u7a7a\u6587\u4ef6\uff01\uff01");
            }
            return -1;
        } else if (uploadFile.isDirectory()) {
            if (callback != null) {
                callback.onError(-1, "\u4e0d\u652f\u6301\u4e0a\u4f20\u6587\u4ef6\u5939\uff01\uff01");
            }
            return -1;
        }
        XHUploadOkHttpProxy uploadProxy;
        // The extra path is the list [errorTag, yyyyMMdd] for the same day as Folder, but unlike
        // Folder it is not skipped when errorTag is empty; the tag carries the
        // allowUploadNetworkError flag to the upload layer.
        uploadProxy = (XHUploadOkHttpProxy) XHUploadProxy.createOkHttp().setAliyunExtraPath(Arrays.asList(errorTag, DateUtil.timeMillisToString
                (DateUtil.getDayStart(System.currentTimeMillis()), "yyyyMMdd", TimeZone.getDefault()))).tag(AllowUploadNetworkError.class, new
                AllowUploadNetworkError(allowUploadNetworkError));
        uploadProxy.setLocalPath(localPath).setUrl(url).setCallback(new XHRequestCallBack.XHUploadCallBack() {
            @Override
            public void success(int code, String response) {
                MyLog.i("Debug[Lc] ", "\u6587\u4ef6\u4e0a\u4f20\u6210\u529f");
                if (callback != null) {
                    // Runs on whatever thread the proxy uses for success, whereas failure is moved
                    // to the UI thread.
                    callback.onNext(callback.preNext(response));
                }
            }

            @Override
            public void failed(final int code, final String msg) {
                MyLog.w("Error[Lc] ", code + "\u4e0a\u4f20\u5931\u8d25" + msg);

                // Posts with zero delay so that onError runs on the UI thread.
                ThreadPlugins.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                }, 0L);
            }
        }).request();
        // 0 only means the request was started; the outcome arrives later through the callback.
        return 0;
    }
}
