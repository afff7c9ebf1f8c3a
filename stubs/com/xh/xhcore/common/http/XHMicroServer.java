// Stand-in for the company SDK's (xhcore) micro-server registry: the actual addresses resolved for
// server types (e.g. "SB103018"); a type with no resolved address gives null, and callers then use
// their own default.
package com.xh.xhcore.common.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XHMicroServer {
    private static final XHMicroServer INSTANCE = new XHMicroServer();

    private final Map<String, String> actualIps = new ConcurrentHashMap<>();

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    public String getActualIp(String serverType) {
        return serverType == null ? null : actualIps.get(serverType);
    }

    public void setActualIp(String serverType, String address) {
        if (address == null) {
            actualIps.remove(serverType);
        } else {
            actualIps.put(serverType, address);
        }
    }

    void clearAll() {
        actualIps.clear();
    }

    /**
     * Drops the resolved address of the server type, so callers fall back to their next/default address.
     */
    public String getNextIp(String serverType) {
        if (serverType != null) {
            actualIps.remove(serverType);
        }
        return getActualIp(serverType);
    }
}
