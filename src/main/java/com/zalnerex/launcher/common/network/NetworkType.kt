/*
 * Reduces an Android NetworkInfo to one integer code. obtain maps Wi-Fi and the mobile types to
 * either a usable code or an _N code, and maps null or any other type to NULL. The flags below
 * read only that code.
 */
package com.zalnerex.launcher.common.network

import android.net.ConnectivityManager
import android.net.NetworkInfo
import kotlin.jvm.JvmStatic

/**
 * 网络类型
 */
class NetworkType(var netType: Int) {
    val isNull: Boolean
        get() = netType == NULL

    val isWlanAvailable: Boolean
        get() = netType == WIFI

    val isMobileAvailable: Boolean
        get() = netType == MOBILE

    /**
     * WIFI_N and MOBILE_N make this false even though the network type is known.
     */
    val isAvailable: Boolean
        get() = isWlanAvailable || isMobileAvailable

    companion object {
        const val NULL = 0
        const val WIFI = 10
        const val WIFI_N = 11
        const val MOBILE = 20
        const val MOBILE_N = 21

        @JvmStatic
        fun obtain(info: NetworkInfo?): NetworkType {
            return if (info == null) {
                NetworkType(NULL)
            } else when (info.type) {
                // Wi-Fi is judged by isAvailable and mobile types by isConnected, so a Wi-Fi
                // network that is available but not connected still gives WIFI.
                ConnectivityManager.TYPE_WIFI -> if (info.isAvailable) {
                    NetworkType(WIFI)
                } else {
                    NetworkType(WIFI_N)
                }
                ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI, ConnectivityManager.TYPE_MOBILE_MMS, ConnectivityManager.TYPE_MOBILE_SUPL -> if (info.isConnected) {
                    NetworkType(MOBILE)
                } else {
                    NetworkType(MOBILE_N)
                }
                else -> NetworkType(
                    NULL
                )
            }
        }
    }
}
