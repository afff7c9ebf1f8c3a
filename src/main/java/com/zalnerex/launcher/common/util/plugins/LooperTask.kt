/*
 * Runnable base whose open reachTime returns true unless a subclass overrides it.
 */
package com.zalnerex.launcher.common.util.plugins

abstract class LooperTask : Runnable {
    open fun reachTime(): Boolean {
        return true
    }
}
