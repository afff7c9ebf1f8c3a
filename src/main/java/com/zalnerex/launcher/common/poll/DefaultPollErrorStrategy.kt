/*
 * Default back-off strategy for polled requests, with every limit in milliseconds. onError counts
 * failures and stamps their time, and onSuccess clears the record. onIntercept blocks requests
 * after the third error for 10 minutes per extra error, measured from the last error and capped at
 * one hour.
 */
package com.zalnerex.launcher.common.poll

open class DefaultPollErrorStrategy : PollErrorStrategy {

    override fun getIntervalCoefficient(): Long {
        return 10 * 60 * 1000
    }

    override fun getMaxInterval(): Long {
        return 60 * 60 * 1000
    }

    override fun getTriggerCount(): Int {
        return 3
    }

    override fun onError(errorInfo: PollInterfaceErrorInfo) {
        errorInfo.errorCount++
        errorInfo.lastErrorTime = System.currentTimeMillis()
    }

    override fun onSuccess(errorInfo: PollInterfaceErrorInfo) {
        errorInfo.reset()
    }

    override fun onIntercept(errorInfo: PollInterfaceErrorInfo): Boolean {
        // Example: with 5 errors, count is 2, so requests are blocked for 20 minutes after the
        // last error. With 9 or more errors the block is the 60-minute cap. With 3 or fewer, count
        // is zero or negative, so the interval is at most 0 and nothing is blocked.
        val count = errorInfo.errorCount - getTriggerCount()
        val interval = if (count * getIntervalCoefficient() > getMaxInterval()) getMaxInterval() else count * getIntervalCoefficient()
        if (System.currentTimeMillis() - errorInfo.lastErrorTime < interval) {
            return true
        }
        return false
    }

}
