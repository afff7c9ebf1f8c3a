package com.zalnerex.launcher.applock.data

import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.data.BaseRemoteDataSource
import com.zaze.utils.ZCallback

class AppLockRemoteDataSource : BaseRemoteDataSource() {

    /**
     * The path is inferred: the first commit does not name it.
     */
    fun reqCanUseAppLockList(callback: ZCallback<String>) {
        val params = HashMap<String, String>()
        params["schoolId"] = SessionData.getSchoolId().toString()
        requestGetFul("/api/v1/pub/applock/apps", params, callback)
    }
}
