/*
 * Each interceptor reads the chain's input and may call process to pass an input to the next
 * stage.
 */
package com.zalnerex.launcher.common.interceptor

import org.json.JSONException

interface Interceptor<INPUT, OUTPUT> {

    @Throws(JSONException::class)
    fun intercept(chain: Chain<INPUT, OUTPUT>): OUTPUT

    interface Chain<INPUT, OUTPUT> {

        fun input(): INPUT

        fun process(input: INPUT): OUTPUT
    }
}
