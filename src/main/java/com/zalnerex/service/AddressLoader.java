package com.zalnerex.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

/**
 * Where a service type's addresses for a class come from, and which of them is in use.
 */
public abstract class AddressLoader {

    /**
     * (Re)loads the stored addresses.
     */
    public abstract void loadServiceAddresses(int classId, @NonNull String serverType);

    /**
     * Stores new addresses.
     */
    public abstract void updateServiceAddresses(int classId, @NonNull String serverType, List<ServiceAddress> addresses);

    /**
     * Moves on to the next address; false when there is none.
     */
    public abstract boolean nextMicro(int classId, @NonNull String serverType);

    /**
     * Host of the address in use, or null.
     */
    public abstract String getDomainOrIp(int classId, @NonNull String serverType);

    /**
     * Base URL of the address in use joined with the path microServer, or null.
     */
    public abstract String getMicroUrl(int classId, String serverType, String microServer);

    /**
     * The url with a scheme ("http://" when it has none) and without a trailing "/"; null stays
     * null.
     */
    @Nullable
    protected String formatUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String result = url.trim();
        if (!result.startsWith("http://") && !result.startsWith("https://")) {
            result = "http://" + result;
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * formatUrl(url) followed by the path, joined by exactly one "/".
     */
    @Nullable
    protected String formatUrl(@Nullable String url, @Nullable String microServer) {
        String base = formatUrl(url);
        if (base == null || TextUtils.isEmpty(microServer)) {
            return base;
        }
        return microServer.startsWith("/") ? base + microServer : base + "/" + microServer;
    }
}
