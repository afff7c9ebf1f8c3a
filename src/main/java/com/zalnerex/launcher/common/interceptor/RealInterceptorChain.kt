/*
 * Runs a list of interceptors in order by index. Each process call builds a new chain that points
 * one step further and gives it to the interceptor at the current index.
 */
package com.zalnerex.launcher.common.interceptor

open class RealInterceptorChain<INPUT, OUTPUT>(
    private val interceptors: List<Interceptor<INPUT, OUTPUT>>,
    private val input: INPUT,
    private val index: Int = 0
) : Interceptor.Chain<INPUT, OUTPUT> {

    override fun input(): INPUT {
        return input
    }

    override fun process(input: INPUT): OUTPUT {
        val startSize = interceptors.size
        // The last interceptor must return output without calling process. With two interceptors,
        // the chain it receives has index 2, and 2 >= 2 throws.
        if (index >= startSize) {
            throw AssertionError("index" + index + " >= " + startSize)
        }
        val next = RealInterceptorChain(interceptors, input, index + 1)
        val interceptor = interceptors[index]
        return interceptor.intercept(next)
    }
}
