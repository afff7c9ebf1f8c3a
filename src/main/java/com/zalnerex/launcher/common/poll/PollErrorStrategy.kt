/*
 * Contract that PollInterfaceManager calls to update one interface's error record and decide
 * whether its next request is blocked.
 */
package com.zalnerex.launcher.common.poll

interface PollErrorStrategy {

    fun getIntervalCoefficient(): Long
    fun getMaxInterval(): Long
    fun getTriggerCount(): Int

    fun onError(errorInfo: PollInterfaceErrorInfo)
    fun onSuccess(errorInfo: PollInterfaceErrorInfo)
    fun onIntercept(errorInfo: PollInterfaceErrorInfo): Boolean
}
