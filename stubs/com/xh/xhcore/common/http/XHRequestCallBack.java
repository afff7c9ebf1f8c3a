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

        /**
         * The HTTP response, before its body is saved (for a HEAD request: instead of saving).
         */
        public void successInner(okhttp3.Response response) {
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

        /** The server's answer; callers override this one or {@link #success(int, String)}. */
        public void success(String result) {
        }

        /** The HTTP status and the server's answer; by default handed on to {@link #success(String)}. */
        public void success(int code, String result) {
            success(result);
        }

        public abstract void failed(int code, String message);
    }

    /**
     * Callback of a plain request: success with the parsed result, or failed (HTTP status, or -1).
     */
    interface HttpCallBack<T> {
        void success(T result);

        void failed(int code, String message);
    }
}
