/*
 * Builds class-related GET requests from the current session: one returns an Observable with a
 * class's members, the other delivers the grade and class list through a callback.
 */
package com.zalnerex.launcher.user.data

import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.data.BaseRemoteDataSource
import com.zalnerex.launcher.common.data.source.ClassDataSource
import com.zalnerex.launcher.common.http.LResponse
import com.zaze.utils.ZCallback
import io.reactivex.Observable

class ClassRemoteDataSource : BaseRemoteDataSource(), ClassDataSource.Remote {

    override fun reqStuClassList(clazzId: Long): Observable<LResponse> {
        XHLog.i("Http[Lc] ", "获取班级成员名单,classId=$clazzId")
        // With school id 12 and clazzId 34 the path becomes /api/v1/platform/users/12/34/members.
        val path = "/api/v1/platform/users/" + SessionData.getSchoolId() + "/" + clazzId + "/members"
        return requestGetFulSync(path, null)
    }

    override fun reqTeaClassList(callback: ZCallback<String>) {
        val params = HashMap<String, String>()
        params["userId"] = SessionData.getUserId().toString()
        // Students are sent as type "1" and every other user as "2".
        params["userType"] = if (SessionData.isStudent()) "1" else "2"
        params["isFull"] = "1"
        requestGetFul(
            "/api/v1/schools/teacher/students/grade/class",
            params,
            callback
        )
    }

}
