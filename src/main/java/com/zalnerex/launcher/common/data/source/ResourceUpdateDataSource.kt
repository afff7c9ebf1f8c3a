/*
 * Declares the resource-update contract. Remote fetches a school's config and the resource updates
 * for a user, school and version, while Local keeps a version number and an update interval as
 * save-and-read pairs.
 */
package com.zalnerex.launcher.common.data.source

import com.zalnerex.launcher.common.http.LResponse

import io.reactivex.Observable

interface ResourceUpdateDataSource {
    interface Remote{
        fun reqConfig(schoolId: Long): Observable<LResponse>
        fun reqResourceUpdate(userId: Long, schoolId: Long, version: Long): Observable<LResponse>
    }
    interface Local{
        /**
         * 本地版本号
         */
        fun getVersion(): Long
        fun saveVersion(version: Long)
        /**
         * 本地更新间隔
         */
        fun getLocalInterval(): Long
        fun saveLocalInterval(interval: Long)
    }
}
