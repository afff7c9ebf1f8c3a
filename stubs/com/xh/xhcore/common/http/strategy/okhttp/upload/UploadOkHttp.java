// Stand-in for the company SDK's (xhcore) OkHttp upload: POSTs the local file as multipart form
// field "file" to the url with OkHttp and reports progress, success (the response body) or failure
// (HTTP status, or -1 for an I/O error) to the XHUploadCallBack.
package com.xh.xhcore.common.http.strategy.okhttp.upload;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.XHBaseRequestProxy;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UploadOkHttp extends XHBaseRequestProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private String url;
    private String localPath;
    private XHRequestCallBack.XHUploadCallBack callback;
    private volatile Call call;

    public UploadOkHttp setUrl(String url) {
        this.url = url;
        return this;
    }

    public UploadOkHttp setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public UploadOkHttp setCallback(XHRequestCallBack.XHUploadCallBack callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public UploadOkHttp request() {
        final File file = localPath == null ? null : new File(localPath);
        if (url == null || url.isEmpty() || file == null || !file.isFile()) {
            fail(-1, "upload needs a url and an existing file: " + url + " <- " + localPath);
            return this;
        }
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return OCTET_STREAM;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                double total = file.length();
                double now = 0;
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    long read;
                    while ((read = source.read(buffer, 8192)) != -1) {
                        sink.write(buffer, read);
                        now += read;
                        if (callback != null) {
                            callback.onProgress(getId(), total, now, null);
                        }
                    }
                }
            }
        };
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            fail(-1, e.getMessage());
            return this;
        }
        Call newCall = CLIENT.newCall(request);
        call = newCall;
        newCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    ResponseBody responseBody = response.body();
                    String text = responseBody == null ? null : responseBody.string();
                    if (response.isSuccessful()) {
                        if (callback != null) {
                            callback.success(text);
                        }
                    } else {
                        fail(response.code(), response.message());
                    }
                } catch (IOException e) {
                    fail(-1, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
        return this;
    }

    @Override
    public void cancel() {
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    private void fail(int code, String message) {
        if (callback != null) {
            callback.failed(code, message);
        }
    }
}
