/*
 * On click, requests the app security configuration and only logs the answer through a
 * LogCallback.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.model.ModelFactory

/**
 * "获取应用权限配置信息": the app permission configuration of the student or teacher build.
 */
internal class RequestAppSecurityClickListener(private val presenter: DebugPresenter) : View.OnClickListener {
    override fun onClick(v: View?) {
        // SessionData.isStudentLauncher picks the student or the teacher request, and both pass
        // the same 0L.
        if (SessionData.isStudentLauncher()) {
            ModelFactory.getAppModel().reqStuAppSecurity(LogCallback("获取应用权限配置信息"), 0L)
        } else {
            ModelFactory.getAppModel().reqTeaAppSecurity(LogCallback("获取应用权限配置信息"), 0L)
        }
    }
}
