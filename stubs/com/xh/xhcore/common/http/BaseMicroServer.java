// Stand-in for the company SDK's (xhcore) micro-server base: clears the addresses resolved for the
// server types (kept in XHMicroServer), so the next request resolves them again.
package com.xh.xhcore.common.http;

public class BaseMicroServer {
    public static final BaseMicroServer instance = new BaseMicroServer();

    public void clearMicroServerMemoryCache() {
        XHMicroServer.getInstance().clearAll();
    }
}
