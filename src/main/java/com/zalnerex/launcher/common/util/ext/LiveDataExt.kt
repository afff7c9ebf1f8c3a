/*
 * Shorthand accessors for MutableLiveData; set posts asynchronously, so get may briefly return the
 * old value.
 */
package com.zalnerex.launcher.common.util.ext

import android.arch.lifecycle.MutableLiveData

/** 使用post, 方便子线程进行修改数据 */
fun <T> MutableLiveData<T>.set(value: T? = null) {
    postValue(value)
}

fun <T> MutableLiveData<T>.get(): T? {
    return value
}
