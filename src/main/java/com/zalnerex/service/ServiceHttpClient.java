package com.zalnerex.service;

import android.support.annotation.NonNull;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.okhttp.upload.UploadOkHttp;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP of the services: short blocking calls for the service APIs (run them on a worker thread),
 * and the SDK's transfer requests for files.
 */
public class ServiceHttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Services sit in the local network: a service that does not connect within seconds is taken as
     * absent.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * A non-2xx answer of a service.
     */
    public static class HttpException extends IOException {
        private final int code;

        HttpException(int code, String message) {
            super(code + " " + message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * GETs the url and returns the body of a 2xx answer.
     */
    @NonNull
    public static String get(@NonNull String url) throws IOException {
        return call(new Request.Builder().url(url).get().build());
    }

    /**
     * POSTs the JSON to the url and returns the body of a 2xx answer.
     */
    @NonNull
    public static String postJson(@NonNull String url, @NonNull String json) throws IOException {
        return call(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }

    private static String call(Request request) throws IOException {
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), response.message());
            }
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        }
    }

    /**
     * A download of url to dstPath, ready to get its callback and be started.
     */
    public static XHDownloadOkHttpProxy download(String url, String dstPath) {
        return XHDownloadOkHttpProxy.createOkHttp()
                .setUrl(url)
                .setSavePath(dstPath)
                .setDownloadAgainWhenFail(false);
    }

    /**
     * An upload of the file srcPath to url that reports to request; start it with request().
     */
    public static UploadOkHttp upload(String url, String srcPath, final ServiceCallback.Request request) {
        return new UploadOkHttp()
                .setUrl(url)
                .setLocalPath(srcPath)
                .setCallback(new XHRequestCallBack.XHUploadCallBack() {
                    @Override
                    public void success(String result) {
                        request.success(result);
                    }

                    @Override
                    public void failed(int code, String message) {
                        request.failed(code, message);
                    }
                });
    }
}
