// Stand-in for the company SDK's (xhcore) request callbacks: the download and upload callbacks that
// the SDK's OkHttp transfer proxies report to.
package com.xh.xhcore.common.http;

public interface XHRequestCallBack {

    /**
     * Download callback: onProgress while bytes arrive, then success (with the saved file path) or
     * failed (HTTP status, or -1 for an I/O error).
     */
    abstract class XHDownloadCallBack {
        public void onProgress(int id, double total, double now, String jsonParam) {
        }

        public abstract void success(String result);

        public abstract void failed(int code, String message);
    }

    /**
     * Upload callback: onProgress while bytes are sent, then success (with the response body) or
     * failed (HTTP status, or -1 for an I/O error).
     */
    abstract class XHUploadCallBack {
        public void onProgress(int id, double total, double now, String jsonParam) {
        }

        public abstract void success(String result);

        public abstract void failed(int code, String message);
    }
}
