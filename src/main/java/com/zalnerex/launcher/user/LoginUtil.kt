/*
 * Login-related helpers for the user module. logout does not clear any state itself: it routes to
 * the home screen with flags that ask that screen to log out. afterLogin copies an Account into a
 * provider user record and adds the current environment and microservice settings. It then stores
 * the record in memory and in the provider, and refreshes app-lock info. The check functions
 * validate form input; on the first failure each shows an error toast and returns false.
 */
package com.zalnerex.launcher.user

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.xh.xhcore.common.data.XmData
import com.xh.xhcore.common.util.XHStringUtil
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.UrlCache
import com.zalnerex.launcher.common.config.Configuration
import com.zalnerex.launcher.common.constants.UserType
import com.zalnerex.launcher.common.data.entity.Account
import com.zalnerex.launcher.common.util.AppLockUtil
import com.zalnerex.launcher.common.util.ProviderUtil
import com.zalnerex.launcher.common.widget.CustomToast
import com.zalnerex.launcher.router.ZRouter
import com.zalnerex.provider.core.dto.CPVDUser

object LoginUtil {

    /**
     * @param context 上下文
     * @param password 密码
     * @param reqLogout 确定退出时是否需要请求注销接口
     */
    @JvmStatic
    @JvmOverloads
    fun logout(context: Context, password: String = "", reqLogout: Boolean = false) {
        // The password and reqLogout extras are passed on unchanged, and the logout flag marks
        // this navigation as a logout request for the home route.
        ZRouter.build("/app/home").run {
            extras = Bundle().also {
                it.putString("password", password)
                it.putBoolean("reqLogout", reqLogout)
                it.putBoolean("logout", true)
            }
            navigate(context)
        }
    }

    @JvmStatic
    fun afterLogin(account: Account) {
        // 保存账号信息
        val user = CPVDUser().apply {
            userId = account.userId
            username = account.userName
            accessToken = account.accessToken
            userType = account.userType
            phone = account.phone
            schoolId = account.schoolId
            schoolName = account.schoolName
            groupId = account.groupId
            host = account.host
            ip1 = account.ip1
            ip2 = account.ip2
            ip2 = account.ip2
            ip3 = account.ip3
            accountName = account.accountName
            password = account.password
            classIds = account.classIds
            avatarPath = account.avatarPath
            avatarMd5 = account.avatarMd5
            roles = account.roles
            deviceNum = BaseApplication.getInstance().deviceId_2
            // An account without roles gets a role string derived from its user type before the
            // record is saved.
            if (TextUtils.isEmpty(roles)) {
                roles = UserType.role(account.userType)
            }
            // 用户环境保存
            environment = Configuration.environmentMode
            // 微服务配置保存
            microService = Configuration.microService()
            microServerArray = Configuration.microServerArray()
            microRestfulArray = UrlCache.getMicroServerArray()

            loginStatus = 1
        }


        // The same record goes first to the in-memory XmData holder and then to the content
        // provider; app-lock info is refreshed only after both saves.
        XmData.setUser(user)
        ProviderUtil.saveUser(user)
        AppLockUtil.refreshUserApplockInfo()

    }

    @JvmStatic
    fun checkLoginFormat(accountName: String?, password: String?): Boolean {
        val isAccountEmpty = XHStringUtil.isEmpty(accountName)
        val isPasswordEmpty = XHStringUtil.isEmpty(password)
        // 判空
        if (isAccountEmpty && isPasswordEmpty) {
            CustomToast.showErrorToast("请输入用户名和密码")
            return false
        }
        if (isAccountEmpty) {
            CustomToast.showErrorToast("请输入用户名")
            return false
        }
        if (isPasswordEmpty) {
            CustomToast.showErrorToast("请输入密码")
            return false
        }
        return true
    }

    @JvmStatic
    fun checkPassword(password1: String?, password2: String?): Boolean {
        // 两次输入的密码是否一致
        if (!TextUtils.equals(password1, password2)) {
            CustomToast.showErrorToast("密码输入不一致")
            return false
        }
        return true
    }

    @JvmStatic
    fun checkPwdFormat(pwd: String?): Boolean {
        if (pwd.isNullOrEmpty()) {
            CustomToast.showErrorToast("密码不能为空")
            return false
        }
        // Bounds are inclusive: 8 or 18 characters pass, while 7 or 19 fail; length counts UTF-16
        // chars.
        if (pwd.length < 8 || pwd.length > 18) {
            CustomToast.showErrorToast("密码长度应为8-18位")
            return false
        }
        // Only a plain space at either end is rejected; inner spaces and tabs are allowed, so "abc
        // defgh" passes.
        if (pwd.startsWith(" ") || pwd.endsWith(" ")) {
            CustomToast.showErrorToast("密码首尾不能包含空格!")
            return false
        }
        return true


    }
}
