// Stand-in for the company core SDK (com.xh.xhcore): the request tag saying whether an upload may run on a
// network the SDK would otherwise refuse (kept on the request; this stand-in uploads on any network).
package com.xh.xhcore.common.http.strategy.xh.config;

public class AllowUploadNetworkError {
    private final boolean allow;

    public AllowUploadNetworkError(boolean allow) {
        this.allow = allow;
    }

    public boolean isAllow() {
        return allow;
    }
}
