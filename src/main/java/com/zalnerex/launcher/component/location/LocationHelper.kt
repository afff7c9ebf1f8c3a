/*
 * The object holds one listener and one latest fix, shared by all callers. start registers the
 * listener on each enabled provider, network first and then GPS, on the main looper, so fixes
 * arrive on the main thread. It also seeds the fix from each provider's last-known location.
 * getCurrentLocation returns the stored fix, or fills it from the last-known locations, and stop
 * unregisters the listener. start and stop are synchronized, and the fix is volatile so readers on
 * other threads see the newest one.
 */
package com.zalnerex.launcher.component.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.component.MyLog

/**
 * Device location over the system LocationManager: start() listens on the enabled network and
 * GPS providers, getCurrentLocation() gives the newest fix (or the providers' last known one),
 * stop() ends the listening.
 */
object LocationHelper {
    private const val TAG = "Location[Lc] "
    /** Minimum time between updates. */
    private const val MIN_TIME = 5 * 60 * 1000L
    /** Minimum distance between updates, in metres. */
    private const val MIN_DISTANCE = 100F

    @Volatile
    private var currentLocation: Location? = null
    /**
     * True once at least one provider has accepted the listener. It stops start from registering
     * twice and is cleared by stop.
     */
    private var started = false

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            currentLocation = location
            MyLog.d(TAG, "位置更新 : ${location.longitude}, ${location.latitude} (${location.provider})")
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    private val locationManager: LocationManager?
        get() = BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    /**
     * Starts listening; a second call while listening does nothing. Without the location
     * permission nothing is started.
     */
    @JvmStatic
    @Synchronized
    fun start() {
        if (started) {
            return
        }
        // Without a location service, start returns quietly and started stays false, so a later
        // call tries again.
        val manager = locationManager ?: return
        for (provider in arrayOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)) {
            try {
                if (!manager.isProviderEnabled(provider)) {
                    continue
                }
                manager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, listener, Looper.getMainLooper())
                // Set for each provider that registers, so start counts as done if either provider
                // succeeds. A provider that is disabled, unsupported or denied leaves this flag
                // unchanged.
                started = true
                manager.getLastKnownLocation(provider)?.let { updateIfNewer(it) }
            } catch (e: SecurityException) {
                MyLog.w(TAG, "没有定位权限 : $provider")
            } catch (e: IllegalArgumentException) {
                MyLog.w(TAG, "不支持的定位方式 : $provider")
            }
        }
        MyLog.i(TAG, "开始定位 : $started")
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        // Runs even if start never registered. Resetting started lets the next start register
        // again.
        locationManager?.removeUpdates(listener)
        started = false
        MyLog.i(TAG, "停止定位")
    }

    /**
     * The newest known location, or null when none is known.
     */
    @JvmStatic
    fun getCurrentLocation(): Location? {
        // Once a fix is stored, it is returned without asking the providers again, however old it
        // is.
        currentLocation?.let { return it }
        val manager = locationManager ?: return null
        for (provider in arrayOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)) {
            try {
                manager.getLastKnownLocation(provider)?.let { updateIfNewer(it) }
            } catch (e: SecurityException) {
                MyLog.w(TAG, "没有定位权限 : $provider")
            } catch (e: IllegalArgumentException) {
                MyLog.w(TAG, "不支持的定位方式 : $provider")
            }
        }
        return currentLocation
    }

    private fun updateIfNewer(location: Location) {
        val current = currentLocation
        // Keeps whichever fix has the later Location.time. For example, a stored time of 1000 and
        // an incoming time of 1500 replaces the fix, while an incoming time of 1000 keeps the
        // stored one, so a tie keeps the first fix. onLocationChanged skips this check and always
        // stores its fix.
        if (current == null || location.time > current.time) {
            currentLocation = location
        }
    }
}
