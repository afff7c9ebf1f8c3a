package com.zalnerex.service.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.Locale;

/**
 * Device helpers of the service library.
 */
public class ServiceUtil {

    private static final String UNKNOWN_SSID = "<unknown ssid>";

    @Nullable
    private static WifiManager wifiManager() {
        Context context = XhBaseApplication.mContext;
        if (context == null) {
            return null;
        }
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The SSID of the connected Wi-Fi without quotes, or "" when there is none.
     */
    @NonNull
    public static String getSSID() {
        WifiManager wifiManager = wifiManager();
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The IPv4 address of the connected Wi-Fi's gateway (e.g. "192.168.1.1"), or null.
     */
    @Nullable
    public static String getWifiGateway() {
        WifiManager wifiManager = wifiManager();
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return null;
        }
        int ip = dhcpInfo.gateway;
        // DhcpInfo keeps the address in little-endian order.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /**
     * The url with the params as its query string; null when the url is empty.
     */
    @Nullable
    public static String buildGetRequest(@Nullable String url, @Nullable java.util.Map<String, String> params) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        android.net.Uri.Builder builder = android.net.Uri.parse(url).buildUpon();
        if (params != null) {
            for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * The label of an installed app, or null when it is not installed.
     */
    @Nullable
    public static String getAppName(@NonNull Context context, @NonNull String packageName) {
        try {
            android.content.pm.PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (Exception e) {
            return null;
        }
    }
}
