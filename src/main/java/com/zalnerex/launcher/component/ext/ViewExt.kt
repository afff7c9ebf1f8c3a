/*
 * Shared mutable click timestamp and minimum gap, in milliseconds, read and updated by the onClick
 * throttle.
 */
package com.zalnerex.launcher.component.ext

object ViewExt {
    var lastClickTime = 0L
    val MIN_INTERVAL = 500L
}
