// Stand-in for the company core SDK (com.xh.xhcore): uploads one local file to a URL as a multipart POST
// (field "file", plus the extra path parts as "extraPath") with OkHttp, and reports the answer to the callback.
package com.xh.xhcore.common.http.strategy.xh.upload;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.XHBaseRequestProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XHUploadOkHttpProxy extends XHBaseRequestProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private String url;
    private String localPath;
    private final List<String> extraPath = new ArrayList<>();
    private final Map<Class<?>, Object> tags = new HashMap<>();
    private XHRequestCallBack.XHUploadCallBack callback;
    private volatile Call call;

    public XHUploadOkHttpProxy setAliyunExtraPath(List<String> extraPath) {
        this.extraPath.clear();
        if (extraPath != null) {
            this.extraPath.addAll(extraPath);
        }
        return this;
    }

    public <T> XHUploadOkHttpProxy tag(Class<T> type, T tag) {
        tags.put(type, tag);
        return this;
    }

    public XHUploadOkHttpProxy setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public XHUploadOkHttpProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    public XHUploadOkHttpProxy setCallback(XHRequestCallBack.XHUploadCallBack callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public XHUploadOkHttpProxy request() {
        File file = localPath == null ? null : new File(localPath);
        if (url == null || url.isEmpty() || file == null || !file.isFile()) {
            fail(-1, "upload needs a url and a file: " + url + " <- " + localPath);
            return this;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
        for (String part : extraPath) {
            body.addFormDataPart("extraPath", part == null ? "" : part);
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            fail(-1, e.getMessage());
            return this;
        }
        call = CLIENT.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        if (callback != null) {
                            callback.success(response.code(), text);
                        }
                    } else {
                        fail(response.code(), text);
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
