/*
 * Mutable error count and last error time for one polled interface.
 */
package com.zalnerex.launcher.common.poll

data class PollInterfaceErrorInfo(var errorCount: Int = 0,
                                  var lastErrorTime: Long = 0L) {

    fun reset() {
        errorCount = 0
        lastErrorTime = 0L
    }

}
