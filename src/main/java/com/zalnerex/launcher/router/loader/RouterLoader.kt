/*
 * Builds the route table from the activities that the package manager lists for this app's own
 * package. Each class is loaded by name, and each Activity subclass that carries @Router is stored
 * as an ACTIVITY RouteMeta keyed by its path. A class that fails to load is logged and skipped.
 */
package com.zalnerex.launcher.router.loader

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.zalnerex.launcher.router.RouteMeta
import com.zalnerex.launcher.router.RouteType
import com.zalnerex.launcher.router.anno.Router

class RouterLoader(private val context: Context) {

    fun loadInto(map: MutableMap<String, RouteMeta>) {
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities?.forEach {
            loadInto(it.name, map)
        }
    }

    private fun loadInto(className: String, map: MutableMap<String, RouteMeta>): Boolean {
        return try {
            if (Class.forName(className)?.let { it -> Activity::class.java.isAssignableFrom(it) } == true) {
                Class.forName(className).getAnnotation(Router::class.java)?.let {
                    // Two activities with the same path overwrite each other, so the last one
                    // listed wins.
                    map[it.path] = RouteMeta().apply {
                        path = it.path
                        target = Class.forName(className)
                        type = RouteType.ACTIVITY
                    }

                    Log.v(TAG, "load ${it.path} >> $className")
                    true
                } ?: false
            } else {
                false
            }

        } catch (e: Exception) {
            // A lookup or load failure is logged at warn level and reported as false, and the scan
            // goes on.
            Log.w(TAG, "$className loadInto routers failed >>  ${e.message}")
            false
        }
    }


    companion object {
        private const val TAG = "RouterLoader"
        const val SUFFIX = "Activity"
    }
}
