/*
 * Talks to the classroom box over HTTP. checkStatus probes candidate addresses in order and
 * reports the first that answers. The transform, download and upload requests instead read the
 * box's base URL through getServiceStatus, so they depend on a status holding an enabled address.
 * A download asks the box where to fetch a file, may ask a second time, falls back to the file's
 * own url unless limited to the box, and checks the md5 once the transfer finishes.
 */
package com.zalnerex.service.file;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.zalnerex.service.AddressLoader;
import com.zalnerex.service.ServiceAddress;
import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.ServiceError;
import com.zalnerex.service.ServiceHttpClient;
import com.zalnerex.service.ServiceManager;
import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.log.ServiceLog;
import com.zalnerex.service.utils.ServiceJsonUtil;
import com.zalnerex.service.utils.ServiceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件服务: the classroom box (学盒), a file server in the school's local network that keeps copies
 * of the files the tablets download and takes their uploads.
 * <ul>
 * <li>check: GET &lt;box&gt;/api/v1/box/status answers 2xx. The box is looked for at the stored
 * addresses of the config's {@link AddressLoader}, then at the gateway of the current Wi-Fi.</li>
 * <li>transform: POST &lt;box&gt;/api/v1/box/file/transform with a {@link FileServiceStatus.TransformRequest}
 * as JSON answers a {@link FileServiceStatus.TransformResponse} (where to fetch the file).</li>
 * <li>upload: POST &lt;box&gt;/api/v1/box/file/upload?appId=..&amp;classId=.. with the file as
 * multipart "file" answers an {@link FileServiceStatus.UploadResponse} as JSON.</li>
 * </ul>
 * Requests go to the address of the last successful check ({@link #getServiceStatus}); they run on
 * the {@link ServiceManager}'s worker threads and report to their callbacks there.
 */
public class FileService extends AbsFileService {

    private static final String TAG = "FileService";

    public static final String PATH_STATUS = "/api/v1/box/status";
    public static final String PATH_TRANSFORM = "/api/v1/box/file/transform";
    public static final String PATH_UPLOAD = "/api/v1/box/file/upload";

    /**
     * Caps how many addresses candidateAddresses reads from the loader, so a loader whose
     * nextMicro keeps returning true still ends the walk.
     */
    private static final int MAX_ADDRESSES = 16;
    /**
     * Longest wait when the box asks to wait for a file it is still fetching.
     */
    private static final long MAX_WAIT_MILLIS = 60 * 1000L;

    /**
     * A request that could not be served, with the code for the callback.
     */
    private static class FileServiceException extends Exception {
        /**
         * The callback's error code: a ServiceError code, an HTTP status from the box, or -1 for
         * any other failure.
         */
        final int code;

        FileServiceException(int code, String message) {
            super(message);
            this.code = code;
        }

        FileServiceException(ServiceError error) {
            this(error.getErrorCode(), error.getErrorMsg());
        }
    }

    public FileService(@NotNull ServiceConfig config) {
        super(config);
    }

    /*
     * *************************** 检测 ***************************
     */

    /**
     * Tries the candidate addresses in order on the calling thread; the first that answers is the
     * box.
     */
    @Override
    public void checkStatus(int classId, @NotNull ServiceCallback.ServerCheck check) {
        // Starts as not enabled, so every path that finds no box, including an empty candidate
        // list, reports a disabled status.
        ServiceStatus status = new ServiceStatus(getServiceType()).setClassId(classId).setEnable(false);
        List<ServiceAddress> candidates = candidateAddresses(classId);
        if (candidates.isEmpty()) {
            status.setMessage(ServiceError.NO_SERVER_URL.getErrorMsg());
        } else {
            // Keeps only the last failure's text; with several candidates, earlier errors are
            // logged but not reported.
            String message = "";
            for (ServiceAddress address : candidates) {
                try {
                    // Any 2xx answer counts as the box and the body is ignored; a non-2xx answer
                    // throws HttpException, an IOException, and a malformed url throws
                    // IllegalArgumentException from OkHttp, so both move on to the next candidate.
                    ServiceHttpClient.get(address.getUrl() + PATH_STATUS);
                    ServiceLog.i(TAG, "盒子可用 : " + address);
                    status.setEnable(true).setMessage("盒子可用").setServiceAddress(address);
                    // Stops at the first answering address, so candidate order sets the
                    // preference: stored addresses before the Wi-Fi gateway.
                    break;
                } catch (IOException | IllegalArgumentException e) {
                    ServiceLog.i(TAG, "盒子不可用 " + address + " : " + e.getMessage());
                    message = "盒子不可用 : " + e.getMessage();
                }
            }
            if (!status.isEnable()) {
                status.setMessage(message);
            }
        }
        // Reported on the calling thread after the tries; each candidate that does not answer can
        // block for up to the client's timeouts before the next one is tried.
        check.onFinish(status);
    }

    /**
     * The stored addresses (the loader's order), then the Wi-Fi gateway, without repeats.
     */
    private List<ServiceAddress> candidateAddresses(int classId) {
        List<ServiceAddress> candidates = new ArrayList<>();
        AddressLoader loader = getConfig().getAddressLoader();
        String type = getServiceType();
        // Loads the addresses for this class and type before the walk below reads them.
        loader.loadServiceAddresses(classId, type);
        for (int i = 0; i < MAX_ADDRESSES; i++) {
            // A null host ends the walk: the loader has no current address.
            String ip = loader.getDomainOrIp(classId, type);
            if (ip == null) {
                break;
            }
            String url = loader.getMicroUrl(classId, type, null);
            ServiceAddress address = new ServiceAddress(ip, url == null ? ip : url);
            // ServiceAddress equality compares both ip and url, so an entry repeating both is
            // skipped, while one that differs only in url is kept.
            if (!candidates.contains(address)) {
                candidates.add(address);
            }
            // nextMicro returning false means there is no further address, which ends the walk
            // before MAX_ADDRESSES.
            if (!loader.nextMicro(classId, type)) {
                break;
            }
        }
        // Leave the loader at its first address again.
        for (int i = 0; i <= MAX_ADDRESSES && loader.nextMicro(classId, type); i++) {
            // The log is the loop's only body; the moving is done by nextMicro in the loop
            // condition, which is called at most MAX_ADDRESSES + 1 times.
            ServiceLog.d(TAG, "rewind address " + i);
        }

        // The gateway is tried last; when getWifiGateway gives null, only the stored addresses are
        // tried.
        String gateway = ServiceUtil.getWifiGateway();
        if (gateway != null) {
            String base = "http://" + gateway;
            ServiceAddress address = new ServiceAddress(base, base);
            if (!candidates.contains(address)) {
                candidates.add(address);
            }
        }
        return candidates;
    }

    /**
     * Base URL of the box found by the last check for the class.
     */
    @NonNull
    private String requireBaseUrl(int classId) throws FileServiceException {
        // Reads the stored status rather than running a check, so requests go to the box found
        // earlier without probing it again.
        ServiceStatus status = getServiceStatus(classId);
        // A disabled status gives SERVER_DISABLE and a status without a url gives NO_SERVER_URL;
        // transformForDownload rethrows both at once without retrying.
        if (!status.isEnable()) {
            throw new FileServiceException(ServiceError.SERVER_DISABLE);
        }
        ServiceAddress address = status.getServiceAddress();
        if (address == null || TextUtils.isEmpty(address.getUrl())) {
            throw new FileServiceException(ServiceError.NO_SERVER_URL);
        }
        String url = address.getUrl();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /*
     * *************************** 下载地址 ***************************
     */

    @NonNull
    private FileServiceStatus.TransformResponse transform(int classId, @NonNull FileServiceStatus.TransformRequest request)
            throws FileServiceException {
        // Fails early with requireBaseUrl's FileServiceException, before any HTTP call is made.
        String url = requireBaseUrl(classId) + PATH_TRANSFORM;
        String body;
        try {
            // HttpException is caught before IOException because it is a subclass; its HTTP status
            // becomes the callback code, while connection failures and malformed urls get -1.
            body = ServiceHttpClient.postJson(url, ServiceJsonUtil.objToJson(request));
        } catch (ServiceHttpClient.HttpException e) {
            throw new FileServiceException(e.getCode(), e.getMessage());
        } catch (IOException | IllegalArgumentException e) {
            throw new FileServiceException(-1, e.getMessage());
        }
        // A body that parseJson cannot turn into a TransformResponse, signalled by a null result,
        // becomes PARSE_ERROR.
        FileServiceStatus.TransformResponse response = ServiceJsonUtil.parseJson(body, FileServiceStatus.TransformResponse.class);
        if (response == null) {
            throw new FileServiceException(ServiceError.PARSE_ERROR);
        }
        ServiceLog.d(TAG, "transform " + request.getUrl() + " : " + response);
        return response;
    }

    @Override
    public void reqDownloadUrl(@NonNull final FileServiceStatus.TransformRequest request,
                               @NonNull final FileServiceCallback.Transform callback) {
        // Runs on a worker thread because transform blocks on HTTP; success or failed is then
        // called on that worker thread.
        ServiceManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the request's own classId to pick the stored box.
                    callback.success(transform(request.getClassId(), request));
                } catch (FileServiceException e) {
                    callback.failed(e.code, e.getMessage());
                }
            }
        });
    }

    /**
     * @param classId the class whose box is asked
     */
    @Override
    @Deprecated
    public void reqDownloadUrlList(@NonNull final List<FileServiceStatus.TransformRequest> requests, final int classId,
                                   @NonNull final FileServiceCallback.MultiTransform callback) {
        ServiceManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<FileServiceStatus.TransformResponse> responses = new ArrayList<>();
                try {
                    // Results keep the request order; the first failure stops the rest and reports
                    // only that failure, so success is called only when every request got an
                    // answer.
                    for (FileServiceStatus.TransformRequest request : requests) {
                        responses.add(transform(classId, request));
                    }
                } catch (FileServiceException e) {
                    callback.failed(e.code, e.getMessage());
                    return;
                }
                // An empty request list gives success with an empty list.
                callback.success(responses);
            }
        });
    }

    /*
     * *************************** 下载 ***************************
     */

    /**
     * Asks the box for the file and downloads it from there. When the box cannot serve it, the file
     * is downloaded from its own url, unless the request is {@link FileServiceStatus.DownRequest#ONLY_FROM_BOX},
     * which fails instead.
     */
    @Override
    public void download(@NotNull final FileServiceStatus.DownRequest request,
                         @Nullable final FileServiceCallback.Download callback) {
        ServiceManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                realDownload(request, callback);
            }
        });
    }

    /**
     * Runs on the worker thread: asks the box first, then either starts one transfer or reports
     * one failure.
     */
    private void realDownload(FileServiceStatus.DownRequest request, @Nullable FileServiceCallback.Download callback) {
        String boxUrl = null;
        int code;
        String message;
        try {
            FileServiceStatus.TransformResponse response = transformForDownload(request);
            code = response.getCode();
            message = response.getCodeDesc();
            // A response that does not allow box download keeps its code and description, so a
            // box-only failure reports the box's own reason.
            if (response.boxDownloadEnable() && !TextUtils.isEmpty(response.getUrl())) {
                boxUrl = response.getUrl();
            }
        } catch (FileServiceException e) {
            code = e.code;
            message = e.getMessage();
        }

        // Three outcomes: the box url, a box-only failure, or a download from the request's own
        // url, which does not go through the box at all.
        if (boxUrl != null) {
            ServiceLog.i(TAG, "从盒子下载 : " + request.getUrl());
            startDownload(request, callback, true, boxUrl);
        } else if (request.hasFlag(FileServiceStatus.DownRequest.ONLY_FROM_BOX)) {
            ServiceLog.i(TAG, "盒子无法提供文件(" + code + ") " + message + " : " + request.getUrl());
            // Without a callback the failure is only logged.
            if (callback != null) {
                callback.failed(code, message);
            }
        } else {
            ServiceLog.i(TAG, "盒子无法提供文件, 自行下载 : " + request.getUrl());
            // Falls back to the request's own url, with fromBox false passed to beforeStart.
            startDownload(request, callback, false, request.getUrl());
        }
    }

    /**
     * Asks the box where to fetch the file. An auto-retry request asks a second time: after the
     * wait the box asked for, or after a failed request.
     */
    private FileServiceStatus.TransformResponse transformForDownload(FileServiceStatus.DownRequest request)
            throws FileServiceException {
        FileServiceStatus.TransformRequest transformRequest = toTransformRequest(request);
        // Auto-retry allows two transform calls; otherwise the loop below returns or throws on its
        // first pass.
        int attempts = request.isAutoRetry() ? 2 : 1;
        for (int attempt = 1; ; attempt++) {
            // Decides whether a wait answer or a failure may still be retried; with 2 attempts,
            // attempt 1 may wait or retry, and attempt 2 returns or throws whatever it gets.
            boolean last = attempt >= attempts;
            try {
                FileServiceStatus.TransformResponse response = transform(request.getClassId(), transformRequest);
                // On the last attempt a response that asks to wait is returned as it is, and
                // realDownload then judges it by boxDownloadEnable and its url.
                if (!last && response.needWaiting()) {
                    // The box's wait is capped, e.g. a requested 90000 ms becomes 60000 ms.
                    long wait = Math.min(response.getWaitTime(), MAX_WAIT_MILLIS);
                    ServiceLog.i(TAG, "等待盒子下载 " + wait + "ms : " + request.getUrl());
                    Thread.sleep(wait);
                    continue;
                }
                return response;
            } catch (FileServiceException e) {
                // SERVER_DISABLE and NO_SERVER_URL come from the stored status, which a second try
                // would read the same, so they are thrown at once; any other failure on a non-last
                // attempt goes straight to the next attempt with no wait.
                if (last || e.code == ServiceError.SERVER_DISABLE.getErrorCode()
                        || e.code == ServiceError.NO_SERVER_URL.getErrorCode()) {
                    throw e;
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag on the worker thread and ends the download with code
                // -1.
                Thread.currentThread().interrupt();
                throw new FileServiceException(-1, "interrupted");
            }
        }
    }

    /**
     * Copies classId, url, md5 and tag; an APK carries package name and version instead of a file
     * type.
     */
    private static FileServiceStatus.TransformRequest toTransformRequest(FileServiceStatus.DownRequest request) {
        FileServiceStatus.TransformRequest transformRequest = new FileServiceStatus.TransformRequest(
                request.getClassId(), request.getUrl())
                .setMd5(request.getMd5())
                .setTag(request.getTag());
        if (request.getType() == FileServiceStatus.FileType.APK.getType()) {
            transformRequest.setAppInfo(request.getApkPackage(), request.getApkVersionName(), request.getApkVersionCode());
        } else {
            // Matches the int type against the FileType values; an int with no match leaves the
            // type unset.
            for (FileServiceStatus.FileType type : FileServiceStatus.FileType.values()) {
                if (type.getType() == request.getType()) {
                    transformRequest.setType(type);
                }
            }
        }
        return transformRequest;
    }

    private void startDownload(final FileServiceStatus.DownRequest request,
                               @Nullable final FileServiceCallback.Download callback,
                               boolean fromBox, String url) {
        // Builds the transfer to the save path; nothing starts until request(), after the callback
        // is set and beforeStart has run.
        XHDownloadOkHttpProxy proxy = download(url, request.getSavePath());
        proxy.setCallback(new XHRequestCallBack.XHDownloadCallBack() {
            @Override
            public void onProgress(int id, double total, double now, String jsonParam) {
                if (callback != null) {
                    callback.onProgress(id, total, now, jsonParam);
                }
            }

            @Override
            public void success(String result) {
                // The md5 is checked after every finished transfer, from the box or the origin
                // alike; on a mismatch the saved file is deleted and MD5_ERROR is reported instead
                // of success.
                if (!md5Matches(request.getMd5(), result)) {
                    ServiceLog.w(TAG, "文件校验失败 : " + request.getUrl());
                    if (result != null) {
                        // result is taken as the path of the saved file, both here and for reading
                        // the md5.
                        new File(result).delete();
                    }
                    if (callback != null) {
                        callback.failed(ServiceError.MD5_ERROR.getErrorCode(), ServiceError.MD5_ERROR.getErrorMsg());
                    }
                    return;
                }
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void failed(int code, String message) {
                if (callback != null) {
                    callback.failed(code, message);
                }
            }
        });
        // beforeStart receives the proxy before the transfer begins, with fromBox telling which
        // source is used.
        if (callback != null) {
            callback.beforeStart(fromBox, proxy);
        }
        proxy.request();
    }

    /**
     * True without an expected md5; otherwise whether the file has it (case ignored).
     */
    private static boolean md5Matches(@Nullable String md5, @Nullable String path) {
        // A null or empty expected md5 skips the check, so such requests always pass.
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        // An expected md5 with no file path counts as a mismatch.
        if (path == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, giving 32 characters;
                // equalsIgnoreCase also accepts an uppercase expected md5.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            ServiceLog.w(TAG, "md5 failed : " + e.getMessage());
            return false;
        }
    }

    /*
     * *************************** 上传 ***************************
     */

    @Override
    public void upload(@NonNull final FileServiceStatus.UploadRequest request,
                       @NonNull final FileServiceCallback.Upload callback) {
        ServiceManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String base;
                try {
                    // The box url is resolved on the worker thread; a disabled or address-less
                    // status fails before any upload starts.
                    base = requireBaseUrl(request.getClassId());
                } catch (FileServiceException e) {
                    callback.failed(e.code, e.getMessage());
                    return;
                }
                // classId, type, syncType and syncWaitTime are always sent, the string fields only
                // when non-empty; Uri.Builder percent-encodes each value.
                Uri.Builder builder = Uri.parse(base + PATH_UPLOAD).buildUpon()
                        .appendQueryParameter("classId", String.valueOf(request.getClassId()))
                        .appendQueryParameter("type", String.valueOf(request.getType()))
                        .appendQueryParameter("syncType", String.valueOf(request.getSyncType()))
                        .appendQueryParameter("syncWaitTime", String.valueOf(request.getSyncWaitTime()));
                appendIfSet(builder, "appId", request.getAppId());
                appendIfSet(builder, "md5", request.getMd5());
                appendIfSet(builder, "tag", request.getTag());
                appendIfSet(builder, "folder", request.getFolder());
                // The transfer built with the url, local path and this callback starts only with
                // request().
                upload(builder.build().toString(), request.getLocalPath(), new ServiceCallback.Request() {
                    @Override
                    public void success(String response) {
                        // A 2xx body that is empty or not a JSON object reports PARSE_ERROR rather
                        // than success.
                        FileServiceStatus.UploadResponse uploadResponse = parseUploadResponse(response);
                        if (uploadResponse == null) {
                            callback.failed(ServiceError.PARSE_ERROR.getErrorCode(), ServiceError.PARSE_ERROR.getErrorMsg());
                        } else {
                            callback.success(uploadResponse);
                        }
                    }

                    @Override
                    public void failed(int code, String msg) {
                        callback.failed(code, msg);
                    }
                }).request();
            }
        });
    }

    /**
     * Skips null and empty values, so no key is sent without a value.
     */
    private static void appendIfSet(Uri.Builder builder, String key, @Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }

    @Nullable
    private static FileServiceStatus.UploadResponse parseUploadResponse(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // UploadResponse is an inner, non-static class, so a FileServiceStatus instance is
            // created only to construct it.
            FileServiceStatus.UploadResponse response = new FileServiceStatus().new UploadResponse();
            // Missing fields fall back to 0 for ints and null for strings, so a body of {} still
            // parses, to a response with status 0.
            response.setStatus(object.optInt("status"));
            response.setMessage(object.optString("message", null));
            response.setCode(object.optInt("code"));
            response.setUrl(object.optString("url", null));
            return response;
        } catch (JSONException e) {
            // A body that is not a JSON object is logged and treated as unparsable.
            ServiceLog.w(TAG, "上传结果无法解析 : " + json);
            return null;
        }
    }
}
