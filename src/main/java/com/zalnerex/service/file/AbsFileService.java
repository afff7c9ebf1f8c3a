/*
 * Abstract base for file services built on BaseService. Subclasses implement download, upload and
 * download-URL requests that report through callbacks. They can use the protected download and
 * upload helpers, which hand the transfer straight to ServiceHttpClient and return its request
 * object.
 */
package com.zalnerex.service.file;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.xh.xhcore.common.http.strategy.okhttp.upload.UploadOkHttp;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.zalnerex.service.BaseService;
import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.ServiceHttpClient;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbsFileService extends BaseService {

    public AbsFileService(@NotNull ServiceConfig config) {
        super(config);
    }

    /**
     * Overloads the abstract request-based download with a raw URL and destination path, returning
     * ServiceHttpClient's proxy as is.
     */
    protected XHDownloadOkHttpProxy download(String baseUrl, String dstPath) {
        return ServiceHttpClient.download(baseUrl, dstPath);
    }

    protected UploadOkHttp upload(String baseUrl, String srcPath, ServiceCallback.Request request) {
        return ServiceHttpClient.upload(baseUrl, srcPath, request);
    }

    public abstract void download(@NotNull FileServiceStatus.DownRequest downRequest, @Nullable FileServiceCallback.Download callback);

    public abstract void upload(@NonNull FileServiceStatus.UploadRequest uploadRequest, @NonNull FileServiceCallback.Upload callback);

    public abstract void reqDownloadUrl(@NonNull FileServiceStatus.TransformRequest transformRequest, @NonNull FileServiceCallback.Transform callback);

    /**
     * Batch form that takes a class id alongside the requests; it is deprecated, and
     * reqDownloadUrl is the single-request form.
     */
    @Deprecated
    public abstract void reqDownloadUrlList(@NonNull List<FileServiceStatus.TransformRequest> transformRequest, int classId, @NonNull FileServiceCallback.MultiTransform callback);
}
