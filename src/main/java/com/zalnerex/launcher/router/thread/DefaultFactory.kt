/*
 * Hands out threads named after the pool and numbered from 1, e.g. "io-1" then "io-2"; the atomic
 * counter keeps the numbers distinct when threads are made concurrently.
 */
package com.zalnerex.launcher.router.thread

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names the pool's threads "<name>-<n>".
 */
class DefaultFactory(private val name: String) : ThreadFactory {
    private val count = AtomicInteger(1)

    override fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, "$name-${count.getAndIncrement()}")
    }
}
