/*
 * Routed model for resource updates, built on ResourceUpdateDataSource.Local. reqResourceUpdate
 * asks by user, school and current version for a ResourceUpdateBean, and reqConfig returns a raw
 * LResponse for one school.
 */
package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.common.data.entity.ResourceUpdateBean
import com.zalnerex.launcher.common.data.source.ResourceUpdateDataSource
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.router.anno.Model
import io.reactivex.Observable

@Model(path = "/common/resoure/ResourceUpdateModelImpl")
interface ResourceUpdateModel : ResourceUpdateDataSource.Local {

    fun reqResourceUpdate(userId: Long, schoolId: Long, version: Long): Observable<ResourceUpdateBean>

    fun reqConfig(schoolId: Long): Observable<LResponse>
}
