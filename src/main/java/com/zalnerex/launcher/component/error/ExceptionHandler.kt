/*
 * Passes each error to every registered ThrowableHandler in the order they were added, starting
 * with the constructor's handler. All list access is synchronized on the list.
 */
package com.zalnerex.launcher.component.error

class ExceptionHandler(handler: ThrowableHandler) {
    private val handlers = arrayListOf<ThrowableHandler>()

    init {
        addHandler(handler)
    }

    fun addHandler(handler: ThrowableHandler) {
        synchronized(handlers) {
            handlers.add(handler)
        }
    }

    fun clear() {
        synchronized(handlers) {
            handlers.clear()
        }
    }

    fun handleException(message: String, tr: Throwable? = null) {
        synchronized(handlers) {
            // Handlers run while the lock is held, so a slow handler delays addHandler and clear.
            handlers.forEach {
                it.handleException(message, tr)
            }
        }
    }
}
