package com.zalnerex.launcher.router

/**
 * What a route leads to; RouterLoader registers activities only.
 */
enum class RouteType {
    ACTIVITY
}
