// Stand-in for the company SDK's (xhcore) OkHttp download proxy: GETs the url with OkHttp, writes the
// body to savePath (through a ".tmp" file renamed at the end) and reports progress, success (the
// saved path) or failure to the XHDownloadCallBack. setDownloadAgainWhenFail(true) retries once.
// setMethod("HEAD") sends a HEAD request and hands the response to successInner without saving anything.
package com.xh.xhcore.common.http.strategy.xh.download;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.XHBaseRequestProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XHDownloadOkHttpProxy extends XHBaseRequestProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private String url;
    private String savePath;
    private String method = "GET";
    private int downloadType;
    private boolean downloadAgainWhenFail;
    private XHRequestCallBack.XHDownloadCallBack callback;
    private volatile Call call;
    private volatile boolean cancelled;

    public static XHDownloadOkHttpProxy createOkHttp() {
        return new XHDownloadOkHttpProxy();
    }

    public XHDownloadOkHttpProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    public XHDownloadOkHttpProxy setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public XHDownloadOkHttpProxy setMethod(String method) {
        this.method = method;
        return this;
    }

    /** The SDK's download kind; kept only as given. */
    public XHDownloadOkHttpProxy setDownloadType(int downloadType) {
        this.downloadType = downloadType;
        return this;
    }

    public XHDownloadOkHttpProxy setDownloadAgainWhenFail(boolean downloadAgainWhenFail) {
        this.downloadAgainWhenFail = downloadAgainWhenFail;
        return this;
    }

    public XHDownloadOkHttpProxy setCallback(XHRequestCallBack.XHDownloadCallBack callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public XHDownloadOkHttpProxy request() {
        boolean head = "HEAD".equals(method);
        if (url == null || url.isEmpty() || (!head && (savePath == null || savePath.isEmpty()))) {
            fail(-1, "download needs a url and a save path: " + url + " -> " + savePath);
            return this;
        }
        Request request;
        try {
            request = head ? new Request.Builder().url(url).head().build() : new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            fail(-1, e.getMessage());
            return this;
        }
        enqueue(request, downloadAgainWhenFail);
        return this;
    }

    @Override
    public void cancel() {
        cancelled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    private void enqueue(final Request request, final boolean retry) {
        if (cancelled) {
            fail(-1, "cancelled");
            return;
        }
        Call newCall = CLIENT.newCall(request);
        call = newCall;
        newCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                retryOrFail(request, retry, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        retryOrFail(request, retry, response.code(), response.message());
                        return;
                    }
                    if (callback != null) {
                        callback.successInner(response);
                    }
                    if ("HEAD".equals(method)) {
                        return;
                    }
                    save(response.body());
                    if (callback != null) {
                        callback.success(savePath);
                    }
                } catch (IOException e) {
                    retryOrFail(request, retry, -1, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void retryOrFail(Request request, boolean retry, int code, String message) {
        if (retry && !cancelled) {
            enqueue(request, false);
        } else {
            fail(code, message);
        }
    }

    private void save(ResponseBody body) throws IOException {
        if (body == null) {
            throw new IOException("empty response body");
        }
        File target = new File(savePath);
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File temp = new File(savePath + ".tmp");
        double total = body.contentLength();
        double now = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, read);
                now += read;
                if (callback != null) {
                    callback.onProgress(getId(), total < 0 ? now : total, now, null);
                }
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
        if (target.exists() && !target.delete()) {
            temp.delete();
            throw new IOException("cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot move download to " + target);
        }
    }

    private void fail(int code, String message) {
        if (callback != null) {
            callback.failed(code, message);
        }
    }
}
