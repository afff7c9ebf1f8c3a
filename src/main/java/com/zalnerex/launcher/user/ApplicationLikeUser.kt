/*
 * User-module lifecycle hook whose onCreate only logs that the User module is being initialized.
 */
package com.zalnerex.launcher.user

import android.app.Application

import com.zalnerex.launcher.component.ApplicationLike
import com.zalnerex.launcher.component.MyLog

class ApplicationLikeUser(val application: Application) : ApplicationLike {

    override fun onCreate() {
        MyLog.i("Debug[Lc] ","初始化 User 模块")
    }
}
