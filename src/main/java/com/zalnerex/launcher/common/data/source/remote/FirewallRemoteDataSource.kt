/*
 * Builds the firewall requests. Rules are fetched with a GET that carries the version as a query
 * parameter, while configs are fetched with a JSON POST that describes the current user from
 * SessionData.
 */
package com.zalnerex.launcher.common.data.source.remote

import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.constants.UserType
import com.zalnerex.launcher.common.data.BaseRemoteDataSource
import com.zalnerex.launcher.common.data.source.FirewallDataSource
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.common.util.ext.toJsonArray

import io.reactivex.Observable

import java.util.HashMap

import org.json.JSONObject

class FirewallRemoteDataSource : BaseRemoteDataSource(), FirewallDataSource.Remote {

    override fun reqFirewallRules(version: Long): Observable<LResponse> {
        val paramMap = HashMap<String, String>()
        // The version goes out as a decimal string because the parameter map holds only strings.
        paramMap["version"] = version.toString()
        return getSync("/api/v1/pub/network/whitelist", paramMap)
    }

    override fun reqFirewallConfigs(version: Long): Observable<LResponse> {
        val requestParam = JSONObject()
        requestParam.put("changeVersion", version)
        requestParam.put("schoolId", SessionData.getSchoolId())
        val userType: Int
        val classIds: IntArray
        // A student sends its own class ids, and any other user is reported as a teacher. For
        // example, a teacher's body carries classIds [0] and userType UserType.TEACHER.
        if (SessionData.isStudent()) {
            userType = UserType.STUDENT
            classIds = SessionData.getClassIds()
        } else {
            userType = UserType.TEACHER
            classIds = intArrayOf(0)
        }
        requestParam.put("classIds", toJsonArray(classIds))
        requestParam.put("userType", userType)
        requestParam.put("userId", SessionData.getUserId())
        return postSync("/api/v1/pub/firewall/config", requestParam)
    }
}
