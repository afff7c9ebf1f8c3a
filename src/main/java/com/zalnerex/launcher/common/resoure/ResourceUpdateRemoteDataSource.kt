/*
 * Builds the GET requests for resource updates and platform configuration, logs each call, and
 * returns the response stream from the inherited getSync. Success checks and parsing happen in the
 * caller.
 */
package com.zalnerex.launcher.common.resoure

import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.data.BaseRemoteDataSource
import com.zalnerex.launcher.common.data.source.ResourceUpdateDataSource
import com.zalnerex.launcher.common.http.LResponse
import com.zaze.utils.ZStringUtil
import io.reactivex.Observable

class ResourceUpdateRemoteDataSource : BaseRemoteDataSource(), ResourceUpdateDataSource.Remote {
    override fun reqResourceUpdate(userId: Long, schoolId: Long, version: Long): Observable<LResponse> {
        XHLog.i("Http[Lc] ", "请求资源更新服务")
        // Path segments go in the order user, school, version: 5, 12, 0 gives
        // /api/v1/pub/versionChange/5/12/0, with no query arguments.
        return getSync(ZStringUtil.format("/api/v1/pub/versionChange/%s/%s/%s", userId, schoolId, version), null)
    }

    override fun reqConfig(schoolId: Long): Observable<LResponse> {
        XHLog.i("Http[Lc] ", "请求配置接口")
        var args = HashMap<String, String>()
        // Here schoolId travels as a query argument, not as a path segment.
        args["schoolId"] = schoolId.toString()
        return getSync("/api/v1/pub/platform/configuration/items", args)
    }
}
