/*
 * Declares a class annotation, kept at runtime, that holds a route path.
 */
package com.zalnerex.launcher.router.anno

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Router(val path: String)
