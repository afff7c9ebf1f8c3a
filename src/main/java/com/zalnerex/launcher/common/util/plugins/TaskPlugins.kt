/*
 * Runs background work on one dedicated HandlerThread. postTask schedules a single runnable,
 * addLooperTask registers tasks that the looper checks, and startLooper begins the
 * minute-by-minute cycle. Tasks can be added before or after startLooper, because each cycle reads
 * the set anew. clearAllTask drops every pending post, empties the set and stops the cycle until
 * startLooper is called again.
 */
package com.zalnerex.launcher.common.util.plugins

import android.os.Handler
import android.os.HandlerThread

/**
 * Background task thread: delayed tasks, and a looper that runs every added [LooperTask] whose time has come,
 * once a minute.
 */
object TaskPlugins {
    private const val LOOPER_INTERVAL = 60 * 1000L
    private val thread = HandlerThread("TaskPlugins").apply { start() }
    private val handler = Handler(thread.looper)
    private val looperTasks = LinkedHashSet<LooperTask>()
    private var looping = false

    private val looper: Runnable = object : Runnable {
        override fun run() {
            // The set is copied under its lock so that due tasks run outside it and addLooperTask
            // is not blocked meanwhile; LinkedHashSet keeps the order in which tasks were added.
            synchronized(looperTasks) { looperTasks.toList() }
                    .filter { it.reachTime() }
                    .forEach { it.run() }
            synchronized(TaskPlugins::class.java) {
                if (looping) {
                    // Any queued copy is removed before reposting, so at most one looper post
                    // waits on the handler.
                    handler.removeCallbacks(this)
                    handler.postDelayed(this, LOOPER_INTERVAL)
                }
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun postTask(runnable: Runnable, delay: Long = 0) {
        // A pending post of the same runnable is removed first, so posting it again reschedules it
        // rather than running it twice.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, delay)
    }

    @JvmStatic
    fun addLooperTask(task: LooperTask) {
        synchronized(looperTasks) { looperTasks.add(task) }
    }

    @JvmStatic
    @Synchronized
    fun startLooper() {
        if (!looping) {
            looping = true
            handler.post(looper)
        }
    }

    @JvmStatic
    @Synchronized
    fun clearAllTask() {
        // A null token removes every pending post on this handler, both postTask runnables and the
        // looper itself.
        handler.removeCallbacksAndMessages(null)
        synchronized(looperTasks) { looperTasks.clear() }
        looping = false
    }
}
