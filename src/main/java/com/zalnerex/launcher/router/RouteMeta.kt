package com.zalnerex.launcher.router

/**
 * One registered route: its path, the class it opens and the kind of that class.
 */
class RouteMeta {
    var path: String? = null
    var target: Class<*>? = null
    var type: RouteType? = null
}
