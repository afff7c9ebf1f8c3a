// Stand-in for the company SDK's (xhcore) OkHttp request proxy: a GET to a full URL, sent on a
// background thread when request() is called; the body of a 2xx answer goes to success, anything
// else to failed (HTTP status, or -1 for an I/O error), on the main thread.
package com.xh.xhcore.common.http.strategy.xh.request;

import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.XHBaseRequestProxy;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XHRequestOkHttpProxy extends XHBaseRequestProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    private final String url;
    private XHRequestCallBack.HttpCallBack<String> callback;
    private volatile Call call;

    public XHRequestOkHttpProxy(String url) {
        this.url = url;
    }

    public XHBaseRequestProxy setCallback(XHRequestCallBack.HttpCallBack<String> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public XHBaseRequestProxy request() {
        call = CLIENT.newCall(new Request.Builder().url(url).get().build());
        new Thread(() -> {
            int code;
            String body;
            try (Response response = call.execute()) {
                code = response.code();
                body = response.body() == null ? "" : response.body().string();
            } catch (Exception e) {
                code = -1;
                body = String.valueOf(e.getMessage());
            }
            final int responseCode = code;
            final String responseBody = body;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback == null) {
                    return;
                }
                if (responseCode >= 200 && responseCode < 300) {
                    callback.success(responseBody);
                } else {
                    callback.failed(responseCode, responseBody);
                }
            });
        }, "XHRequest-" + getId()).start();
        return this;
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
