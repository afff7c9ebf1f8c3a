/*
 * Declares a single onCreate hook for components started like an application.
 */
package com.zalnerex.launcher.component

interface ApplicationLike {
    fun onCreate()
}
