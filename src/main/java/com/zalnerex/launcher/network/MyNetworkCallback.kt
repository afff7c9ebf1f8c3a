/*
 * Logs every network callback from ConnectivityManager under one tag. Only onAvailable and onLost
 * go further: each hands off to a new WifiReceiver, whose refreshWifi reads the current network
 * with its default application context and posts the result. Changes in link properties or
 * capabilities, and an impending loss, are only logged and never trigger a refresh.
 */
package com.zalnerex.launcher.network

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.support.annotation.RequiresApi

import com.xh.xhcore.common.http.strategy.LogUtils

/**
 * NetworkCallback exists only from API 21, so the annotation makes callers check the version
 * before registering this class.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class MyNetworkCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        LogUtils.i("Wifi[Lc] ", "onAvailable : $network")
        WifiReceiver().refreshWifi()
    }

    override fun onUnavailable() {
        super.onUnavailable()
        LogUtils.w("Wifi[Lc] ", "onUnavailable ")
    }

    //当一个网络连接的属性（LinkProperties）发生变化的时候回调。如果应用关注LinkProperties的属性 ，需要复写该方法。
    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties)
        LogUtils.d("Wifi[Lc] ", "onLinkPropertiesChanged($network): $linkProperties ")
    }

    //在网络连接即将断开的时候回调
    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
        LogUtils.d("Wifi[Lc] ", "onLosing : $network" + "   maxMsToLive : " + maxMsToLive)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        //网络断开，刷新wifi状态
        LogUtils.w("Wifi[Lc] ", "onLost : $network")
        // Runs the same refresh as onAvailable, so listeners also see the lost state.
        WifiReceiver().refreshWifi()
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        LogUtils.d("Wifi[Lc] ", "onCapabilitiesChanged($network): $networkCapabilities")
    }

}
