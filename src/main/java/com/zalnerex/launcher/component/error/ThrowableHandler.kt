/*
 * Contract for one reaction to an error, given a message and an optional throwable.
 */
package com.zalnerex.launcher.component.error

interface ThrowableHandler {
    fun handleException(message: String, tr: Throwable? = null)
}
