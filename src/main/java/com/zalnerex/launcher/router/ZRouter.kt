/*
 * Keeps a table from path string to RouteMeta, filled by RouterLoader from the application
 * context. build only wraps the path in a Postcard, and the table is read on the first find unless
 * init ran before. Both init and find lock the object, so a lookup never sees a half-filled map.
 */
package com.zalnerex.launcher.router

import android.content.Context
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.router.loader.RouterLoader

/**
 * Path router: the routes are the manifest's activities carrying @Router, read once by [RouterLoader].
 */
object ZRouter {
    private val routes = HashMap<String, RouteMeta>()
    private var loaded = false

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        // Clearing first makes a repeated init replace the table rather than add to the old
        // entries; a path missing from it makes find return null.
        routes.clear()
        RouterLoader(context.applicationContext).loadInto(routes)
        loaded = true
    }

    @JvmStatic
    fun build(path: String): Postcard {
        return Postcard(path)
    }

    @Synchronized
    internal fun find(path: String): RouteMeta? {
        if (!loaded) {
            init(BaseApplication.getInstance())
        }
        return routes[path]
    }
}
