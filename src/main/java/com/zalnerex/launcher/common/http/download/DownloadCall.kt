/*
 * Runs a download request through an ordered list of interceptors, each of which may finish the
 * work or pass the request on.
 */
package com.zalnerex.launcher.common.http.download

import com.zalnerex.launcher.common.http.LRequest
import com.zalnerex.launcher.common.interceptor.Interceptor
import com.zalnerex.launcher.common.interceptor.RealInterceptorChain

class DownloadCall(val request: LRequest) {

    private val interceptors = ArrayList<Interceptor<LRequest, Unit>>()

    /**
     * Returns this so calls can be chained before execute.
     */
    fun addInterceptor(interceptor: Interceptor<LRequest, Unit>): DownloadCall {
        interceptors.add(interceptor)
        return this
    }

    fun addInterceptors(interceptors: List<Interceptor<LRequest, Unit>>?): DownloadCall {
        if(interceptors!=null) {
            this.interceptors.addAll(interceptors)
        }
        return this
    }

    fun execute() {
        // The order is fixed: the check interceptor comes first, then the added interceptors in
        // insertion order, with OkHttpDownload last so anything not handled earlier is fetched
        // over HTTP.
        val list = ArrayList<Interceptor<LRequest, Unit>>()
        list.add(DownloadCheckInterceptor())
        list.addAll(interceptors)
        list.add(OkHttpDownload())

        RealInterceptorChain(list, request).process(request)
    }
}
