// Stand-in for the company core SDK (com.xh.xhcore): the factory of file uploads.
package com.xh.xhcore.common.http.strategy.xh.upload;

public final class XHUploadProxy {
    private XHUploadProxy() {
    }

    public static XHUploadOkHttpProxy createOkHttp() {
        return new XHUploadOkHttpProxy();
    }
}
