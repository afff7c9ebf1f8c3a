/*
 * Declares the account storage contract, split into two sides. Local persists and reads back the
 * last login name, password and account. Remote's login, token refresh and logout calls each
 * return an Observable of LResponse.
 */
package com.zalnerex.launcher.common.data.source

import com.zalnerex.launcher.common.data.entity.Account
import com.zalnerex.launcher.common.http.LResponse

import io.reactivex.Observable

interface AccountDataSource {
    /**
     * The writers take nullable values and every reader is declared nullable, so callers must
     * handle the case where there is no previous login.
     */
    interface Local{
        /**
         * @param accountName 持久化登录名
         */
        fun saveLatelyAccountName(accountName: String?)

        /**
         *保存登录密码
         */
        fun saveLatelyPassword(password: String?)

        /**
         * 保存最近登录用户
         */
        fun saveLatelyAccount(json: String?)

        // region 读

        /**
         * 加载上次登录的登录名
         */
        fun getLatelyAccountName(): String?

        /**
         * 获取上次登录密码
         */
        val latelyPassword: String?

        /**
         * 拿到上一次登录的账号
         */
        val latelyAccount: Account?
    }
    interface Remote{
        /**
         * 账号登录
         */
        fun userLogin(accountName:String, password:String): Observable<LResponse>
        /**
         * 刷新令牌
         */
        fun refreshToken(refreshToken:String): Observable<LResponse>
        /**
         * 退出登录
         */
        fun userLogout(userId:Long): Observable<LResponse>
    }
}
