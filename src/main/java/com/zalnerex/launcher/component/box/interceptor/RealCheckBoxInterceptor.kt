/*
 * Ends the chain: it never calls chain.process and returns service.syncCheckStatus for its classId
 * directly.
 */
package com.zalnerex.launcher.component.box.interceptor

import com.zalnerex.launcher.common.interceptor.Interceptor
import com.zalnerex.service.ServiceStatus
import com.zalnerex.service.file.FileService

class RealCheckBoxInterceptor(
        val classId: Int
) : Interceptor<FileService, ServiceStatus> {
    override fun intercept(chain: Interceptor.Chain<FileService, ServiceStatus>): ServiceStatus {
        val service = chain.input()
        return service.syncCheckStatus(classId)
    }
}
