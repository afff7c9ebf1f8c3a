/*
 * Sends the launcher's device-control requests (forbidden-app switches, allowed app periods,
 * curfews, control plans, scene control) to the server by turning arguments into a path plus a
 * query map or JSON body. Each method hands its request to a helper inherited from
 * BaseRemoteDataSource. Most return an Observable of LResponse, while reqControlApps,
 * reqForbidSwitches, updateForbidSwitches, reqAppPeriods and reqCurfews report through a ZCallback
 * of String instead. School and user identifiers are read from SessionData at call time, so a
 * session must be set up before these are called. Only reqSceneControlDetail builds a full URL
 * itself; the rest pass relative paths.
 */
package com.zalnerex.launcher.control.data

import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.cache.UrlCache
import com.zalnerex.launcher.common.data.BaseRemoteDataSource
import com.zalnerex.launcher.common.data.entity.ClassEntity
import com.zalnerex.launcher.common.data.entity.ControlEntity
import com.zalnerex.launcher.common.data.source.ControlDataSource
import com.zalnerex.launcher.common.http.LRequest
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.ZCallback

import io.reactivex.Observable

import java.util.Hashtable

import org.json.JSONException
import org.json.JSONObject

class ControlRemoteDataSource : BaseRemoteDataSource(), ControlDataSource.Remote {


    override fun reqControlPolicy(): Observable<LResponse> {
        val url = "/api/v1/config/policy"
        return requestGetFulSync(url, null)
    }

    /**
     * The class id appears twice, in the path and as a query parameter: classId 42 gives
     * "/api/v1/forbidden/42/detail" with classId=42 and the session user id in the map.
     */
    override fun reqTeaForbiddenDetail(classId: Long): Observable<LResponse> {
        val url: String = "/api/v1/forbidden/" + classId + "/detail"
        val map = HashMap<String, String>()
        map["classId"] = classId.toString()
        map["userId"] = SessionData.getUserId().toString()
        return requestGetFulSync(url, map)
    }


    override fun reqControlApps(callback: ZCallback<String>) {
        val url: String = "/api/v1/forbidden/applications"
        requestGetFul(url, null, callback)
    }

    /**
     * The class id is part of the path, while switchType selects which switch is fetched and
     * travels as a query parameter.
     */
    override fun reqForbidSwitches(
        classId: Long,
        switchType: Int,
        callback: ZCallback<String>
    ) {
        val url: String = "/api/v1/forbidden/switches/" + classId
        val map = HashMap<String, String>()
        map["switchType"] = switchType.toString()
        requestGetFul(url, map, callback)
    }

    /**
     * The class id goes only into the path. The body carries the class name plus the type, status
     * and version taken from the given ForbiddenSwitch.
     */
    override fun updateForbidSwitches(
        classEntity: ClassEntity,
        fs: ControlEntity.ForbiddenSwitch,
        callback: ZCallback<String>
    ) {
        val url: String = "/api/v1/forbidden/switches/" + classEntity.classId
        val body = JSONObject()
        try {
            body.put("className", classEntity.className)
            body.put("schoolId", SessionData.getSchoolId())
            body.put("schoolName", SessionData.getSchoolName())
            body.put("switchType", fs.switchType)
            body.put("status", fs.status)
            body.put("version", fs.version)
            body.put("userId", SessionData.getUserId())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Unlike addAppPeriods, this helper receives the body already serialized to a string.
        requestPostFul(url, body.toString(), callback)
    }

    override fun reqAppPeriods(
        classId: Long,
        packageName: String,
        callback: ZCallback<String>
    ) {
        val url: String = "/api/v1/forbidden/periods"
        // Hashtable refuses null keys and values; both values here come from non-null parameters.
        val map = Hashtable<String, String>()
        map["classId"] = classId.toString()
        map["packageName"] = packageName
        requestGetFul(url, map, callback)
    }

    /**
     * className is nullable, and JSONObject.put with a null value removes the key, so a null name
     * leaves "className" out of the body.
     */
    override fun addAppPeriods(
        classId: Long, className: String?,
        packageName: String, beginTime: Long, endTime: Long
    ): Observable<LResponse> {
        val url = "/api/v1/forbidden/periods"
        val body = JSONObject()
        try {
            body.put("classId", classId)
            body.put("className", className)
            body.put("packageName", packageName)
            body.put("beginTime", beginTime)
            body.put("endTime", endTime)
            body.put("schoolId", SessionData.getSchoolId())
            body.put("schoolName", SessionData.getSchoolName())
            body.put("userId", SessionData.getUserId())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return postSync(url, body)
    }

    /**
     * Uses the v2 endpoint and addresses the period by its own id in the path; needCheck is passed
     * through unchanged as a body field.
     */
    override fun modifyPeriodsStatus(
        periodsBean: ControlEntity.PeriodsBean,
        needCheck: Int
    ): Observable<LResponse> {
        val url = "/api/v2/forbidden/periods/${periodsBean.id}"
        val body = JSONObject()
        try {
            body.put("beginTime", periodsBean.beginTime)
            body.put("endTime", periodsBean.endTime)
            body.put("status", periodsBean.status)
            body.put("userId", SessionData.getUserId())
            body.put("version", periodsBean.version)
            body.put("needCheck", needCheck)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The first argument is the query map, left null here; the body goes as a JSON string.
        return putSync(url, null, body.toString())
    }

    /**
     * Because the delete sends no body, both the user id and the version travel as query
     * parameters.
     */
    override fun deleteAppPeriods(id: Long, version: Long): Observable<LResponse> {
        val url = "/api/v1/forbidden/periods/$id"
        val map = HashMap<String, String>()
        map["userId"] = SessionData.getUserId().toString()
        map["version"] = version.toString()
        return deleteSync(url, map)
    }

    override fun reqCurfews(classId: Long, callback: ZCallback<String>) {
        val url: String = "/api/v1/curfews/" + classId
        requestGetFul(url, null, callback)
    }

    /**
     * Posts, rather than puts, the curfew for the class named in the path; begin, end and version
     * come from curfewBean.
     */
    override fun modifyCurfewTime(
        classEntity: ClassEntity,
        curfewBean: ControlEntity.CurfewBean
    ): Observable<LResponse> {
        val url = "/api/v1/curfews/" + classEntity.classId
        val body = JSONObject()
        try {
            body.put("className", classEntity.className)
            body.put("beginTime", curfewBean.beginTime)
            body.put("endTime", curfewBean.endTime)
            body.put("version", curfewBean.version)
            body.put("schoolId", SessionData.getSchoolId())
            body.put("schoolName", SessionData.getSchoolName())
            body.put("userId", SessionData.getUserId())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return postSync(url, body)
    }

    /**
     * 获取学生的管控详情
     *
     * @param studentId 学生id
     */
    override fun reqStuControlDetail(studentId: Long): Observable<LResponse> {
        val url: String = "/api/v1/forbidden/" + studentId + "/fullDetail"
        return getSync(url, null)
    }

    /**
     * Both ids go as query parameters on a fixed path, so classId 7 requests
     * "/api/v1/pub/plan/list" with classId=7.
     */
    override fun reqControlModelList(classId: Long): Observable<LResponse> {
        val url: String = "/api/v1/pub/plan/list"
        val map = HashMap<String, String>()
        map["classId"] = classId.toString()
        map["userId"] = SessionData.getUserId().toString()
        return getSync(url, map)
    }

    override fun modifyControlModel(classId: Long, planId: Int): Observable<LResponse> {
        val url: String = "/api/v1/pub/plan/switch"
        val map = HashMap<String, String>()
        try {
            map["classId"] = classId.toString()
            map["planId"] = planId.toString()
            map["userId"] = SessionData.getUserId().toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The arguments are the reverse of modifyPeriodsStatus: the parameters go in the map and
        // the body argument is null.
        return putSync(url, map, null)
    }

    /**
     * 获取情景管控信息
     */
    override fun reqSceneControlDetail(
        userId: Long
    ): Observable<LResponse> {
        // Unlike the other methods, this one takes userId from the caller rather than reading it
        // from SessionData.
        MyLog.d("Http[Lc] ", "获取情景管控信息")
        val params = HashMap<String, String>()
        params["userId"] = userId.toString()
        // The host comes from UrlCache.getControlUrl() joined with the path, and the params map is
        // attached through the builder before requestWithRestfulSync sends the request.
        val request = LRequest.Builder()
            .url(UrlCache.getControlUrl() + "/api/v1/pub/scene", params)
            .build()
        return requestWithRestfulSync(request)
    }


}
