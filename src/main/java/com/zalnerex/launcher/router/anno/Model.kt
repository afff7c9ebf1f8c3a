/*
 * Declares a class annotation, kept at runtime, that carries a path string.
 */
package com.zalnerex.launcher.router.anno

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Model(val path: String)
