/*
 * Gives each kind of background work its own executor, so the caller chooses ordering by choosing
 * a method. The single-thread executors run tasks one at a time in submission order. The multi
 * executor runs up to four at once, and ioScheduler uses Rx's shared io pool. Each scheduler
 * method wraps the same executor as its runIn method, so firewallScheduler work and
 * runInFirewallThread tasks share one queue; the same holds for install. Only the UI, io and work
 * methods take a delay, in milliseconds.
 */
package com.zalnerex.launcher.common.util.plugins

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The launcher's threads: Rx's io pool, a small pool for parallel work, and single threads that keep io work
 * (runInIoThread), downloads, installs, firewall changes, requests and log writing each in the order posted.
 */
object ThreadPlugins {
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * The only scheduled executor here; runInWorkThread relies on it to honour a delay.
     */
    private val workExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Fixed at four threads; further tasks wait in the pool's queue.
     */
    private val multiExecutor: ExecutorService = Executors.newFixedThreadPool(4)
    private val downloadExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val installExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val firewallExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val requestExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val logExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * A separate single thread, not Schedulers.io(), so runInIoThread work is serial while
     * ioScheduler work may run in parallel.
     */
    private val ioThread: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    @JvmStatic
    fun ioScheduler(): Scheduler = Schedulers.io()

    /**
     * Each call creates a new Scheduler, but every one of them wraps the same pool, so concurrency
     * stays capped at four.
     */
    @JvmStatic
    fun multiScheduler(): Scheduler = Schedulers.from(multiExecutor)

    @JvmStatic
    fun firewallScheduler(): Scheduler = Schedulers.from(firewallExecutor)

    @JvmStatic
    fun installScheduler(): Scheduler = Schedulers.from(installExecutor)

    @JvmStatic
    fun requestScheduler(): Scheduler = Schedulers.from(requestExecutor)

    @JvmStatic
    fun runInUIThread(runnable: Runnable) {
        runInUIThread(runnable, 0)
    }

    @JvmStatic
    fun runInUIThread(runnable: Runnable, delay: Long) {
        // Even with a delay of 0 the runnable is queued, so it runs after the current main-thread
        // message, even when called on the main thread.
        uiHandler.postDelayed(runnable, delay)
    }

    @JvmStatic
    fun runInIoThread(runnable: Runnable) {
        runInIoThread(runnable, 0)
    }

    @JvmStatic
    fun runInIoThread(runnable: Runnable, delay: Long) {
        ioThread.scheduleDirect(runnable, delay, TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    fun runInWorkThread(runnable: Runnable) {
        runInWorkThread(runnable, 0)
    }

    @JvmStatic
    fun runInWorkThread(runnable: Runnable, delay: Long) {
        workExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    fun runInMultiThread(runnable: Runnable) {
        multiExecutor.execute(runnable)
    }

    @JvmStatic
    fun runInDownloadThread(runnable: Runnable) {
        downloadExecutor.execute(runnable)
    }

    @JvmStatic
    fun runInInstallThread(runnable: Runnable) {
        installExecutor.execute(runnable)
    }

    @JvmStatic
    fun runInFirewallThread(runnable: Runnable) {
        firewallExecutor.execute(runnable)
    }

    @JvmStatic
    fun runInLogThread(runnable: Runnable) {
        logExecutor.execute(runnable)
    }
}
