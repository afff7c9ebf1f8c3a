package com.zalnerex.launcher.common.util

/**
 * A value that may be absent, for Rx streams that cannot carry null.
 */
class ZOptional<T> private constructor(private val value: T?) {

    fun isPresent(): Boolean = value != null

    fun get(): T = value ?: throw NoSuchElementException("No value present")

    companion object {
        @JvmStatic
        fun <T> ofNullable(value: T?): ZOptional<T> = ZOptional(value)
    }
}
