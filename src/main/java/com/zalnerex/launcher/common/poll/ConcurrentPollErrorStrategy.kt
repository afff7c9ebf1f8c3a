/*
 * Error strategy that drops any error arriving within 5 seconds of the last counted one, so a
 * burst of simultaneous failures counts once.
 */
package com.zalnerex.launcher.common.poll

class ConcurrentPollErrorStrategy : DefaultPollErrorStrategy() {

    override fun onError(errorInfo: PollInterfaceErrorInfo) {
        if ((System.currentTimeMillis() - errorInfo.lastErrorTime) < 5000) {
            return
        }
        super.onError(errorInfo)
    }
}
