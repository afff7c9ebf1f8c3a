package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.common.data.entity.Account
import com.zalnerex.launcher.common.data.source.AccountDataSource
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.router.anno.Model
import io.reactivex.Observable

/**
 * Resolved through this path; it also serves the local account data source.
 */
@Model(path = "/user/data/AccountModelImpl")
interface AccountModel : AccountDataSource.Local {

    /**
     * 用户登录请求
     *
     * @param accountName 账号名
     * @param password    登录密码
     * @return response data
     */
    fun userLogin(accountName: String, password: String): Observable<Account>

    /**
     * 登出
     *
     * @return response data
     */
    fun userLogout(userId: Long): Observable<LResponse>

    /**
     * 使用 refreshToken 重新获取 Account 信息
     */
    fun refreshToken(refreshToken: String): Observable<Account>
}
