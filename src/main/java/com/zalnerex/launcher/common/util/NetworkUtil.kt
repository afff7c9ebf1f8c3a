package com.zalnerex.launcher.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.zalnerex.launcher.common.network.NetworkType
import java.io.File

/**
 * Network state helper.
 */
object NetworkUtil {

    /**
     * Type of the active network (NetworkType.NULL when there is none).
     */
    @JvmStatic
    fun getNetworkType(context: Context): NetworkType {
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return NetworkType.obtain(cm?.activeNetworkInfo)
    }

    /**
     * Info of the current Wi-Fi connection, or null when the active network is not a usable Wi-Fi.
     */
    @JvmStatic
    fun getConnectionInfo(context: Context): WifiInfo? {
        if (!getNetworkType(context).isWlanAvailable) {
            return null
        }
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        return wifiManager?.connectionInfo
    }

    /**
     * Name (SSID) of the Wi-Fi network the device is on, or "" when it is on none.
     */
    @JvmStatic
    fun getNetwork(context: Context): String {
        return getConnectionInfo(context)?.ssid?.trim('"') ?: ""
    }

    /**
     * MAC address of the Wi-Fi interface (wlan0), or "" when the device does not expose it.
     */
    @JvmStatic
    fun getWLANMacAddress(): String {
        return try {
            File("/sys/class/net/wlan0/address").readText().trim()
        } catch (e: Exception) {
            ""
        }
    }
}
