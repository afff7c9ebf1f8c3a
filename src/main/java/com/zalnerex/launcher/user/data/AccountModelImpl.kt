/*
 * Wraps account storage and the login and token-refresh calls behind AccountModel: the simple
 * getters and setters pass straight to a local data source, while userLogin and refreshToken turn
 * the remote response into an Account. A failed or unparsable response makes the map step throw
 * ResponseException, which ends the Observable with an error. On success both paths run a shared
 * follow-up chain: LoginUtil.afterLogin, saving the account JSON, a launcher URL check, resetting
 * poll error state and marking the token valid, syncing system time from the server timestamp, and
 * finally clearing the user cache.
 */
package com.zalnerex.launcher.user.data

import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.cache.CacheManager
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.cache.UrlCache
import com.zalnerex.launcher.common.constants.error.ErrorCode
import com.zalnerex.launcher.common.data.entity.Account
import com.zalnerex.launcher.common.data.source.AccountDataSource
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.common.http.ResponseException
import com.zalnerex.launcher.common.model.AccountModel
import com.zalnerex.launcher.common.poll.PollInterfaceManager
import com.zalnerex.launcher.common.util.ProviderUtil
import com.zalnerex.launcher.common.util.SettingsHelper
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.user.LoginUtil
import com.zalnerex.launcher.user.UserConfiguration
import com.zaze.utils.JsonUtil
import io.reactivex.Observable

internal class AccountModelImpl : AccountModel {

    /**
     * The local source keeps the last used name, password and account JSON; the remote source only
     * issues requests and hands back raw responses.
     */
    private val localDataSource: AccountDataSource.Local = AccountLocalDataSource()
    private val remoteDataSource: AccountDataSource.Remote = AccountRemoteDataSource()

    override fun saveLatelyAccountName(accountName: String?) {
        localDataSource.saveLatelyAccountName(accountName)
    }

    override fun getLatelyAccountName(): String? {
        return localDataSource.getLatelyAccountName()
    }

    override fun saveLatelyPassword(password: String?) {
        localDataSource.saveLatelyPassword(password)
    }

    override val latelyPassword: String?
        get() = localDataSource.latelyPassword

    override fun saveLatelyAccount(json: String?) {
        localDataSource.saveLatelyAccount(json)
    }

    override val latelyAccount: Account?
        get() = localDataSource.latelyAccount

    /**
     * Credentials are written locally only after every check below passes, so a rejected login
     * leaves the previously saved name, password and account untouched.
     */
    override fun userLogin(accountName: String, password: String): Observable<Account> {
        return remoteDataSource.userLogin(accountName, password).map { response ->
            if (!response.isSuccessful) {
                BuryDetail.loginOnlineFailReason(response.responseBody ?: "")
                // The HTTP failure code is passed to UrlCache.nextHttpUrl before the error
                // propagates; the JSON-parse failure path below does not make this call.
                UrlCache.nextHttpUrl(response.code)
                throw ResponseException(response)
            }

            val account: Account = JsonUtil.parseJson(response.responseBody, Account::class.java)
                ?: run {
                    // Setting a parser error on the response lets the thrown exception be told
                    // apart from an HTTP failure.
                    response.error = ErrorCode.ERROR_PARSER_JSON
                    BuryDetail.loginOnlineFailReason(response.responseBody ?: "")
                    throw ResponseException(response)
                }
            //催缴用户无法登陆
            if (account.accountLogin == false) {
                XHLog.i("Http[Lc] ", "催缴禁止登录" + account.accountExpireRemindContent)
                // The response is rewritten so downstream error handling receives this fixed code
                // and the reminder text as its body instead of the original payload.
                response.code = 1234590
                response.responseBody = account.accountExpireRemindContent ?: ""
                throw ResponseException(response)
            }
            account.accountName = accountName
            account.password = password
            account.loginStatus = 1
            // afterLogin receives the account only after name, password and login status have been
            // filled in from the request.
            LoginUtil.afterLogin(account)
            ProviderUtil.reSetSessionSuccess()
            // 保存一份用户名和密码
            saveLatelyAccountName(accountName)
            saveLatelyPassword(password)
            saveLatelyAccount(JsonUtil.objToJson(account))
            UrlCache.checkLauncherUrlChange()
            PollInterfaceManager.resetErrorInfos()
            PollInterfaceManager.setTokenValidStatus(true)
            UserConfiguration.markCodeLogin(account.isCodeLoginEnabled)
            UserConfiguration.markUsed()
            account.timestampDTO?.let {
                SettingsHelper.updateSystemTime(it.dateTime)
            }
            // Clearing the user cache comes last, after the new account has been saved.
            CacheManager.clearUserCache()
            return@map account
        }
    }

    override fun userLogout(userId: Long): Observable<LResponse> {
        return remoteDataSource.userLogout(userId)
    }

    override fun refreshToken(refreshToken: String): Observable<Account> {
        return remoteDataSource.refreshToken(refreshToken)
            .map { it ->
                if (!it.isSuccessful) {
                    throw ResponseException(it)
                }
                val acc =
                    JsonUtil.parseJson(it.responseBody, Account::class.java)
                // The parsed response is not emitted itself: it is merged into the account
                // reloaded from SessionData, and that cached object is what gets saved and
                // returned.
                val cacheAcc = SessionData.reloadAccountInfo()
                cacheAcc.refreshAccountInfo(acc)
                val currentTimeMillis = System.currentTimeMillis()
                // 2880 * 60 * 1000 is 172,800,000 ms, or 48 hours; for example, with expiresIn at
                // now + 24 h the left side is now - 24 h, so if refreshExpiresIn is still in the
                // future the refresh count is set to its maximum.
                if (
                    (cacheAcc.expiresIn - 2880 * 60 * 1000) <= currentTimeMillis && cacheAcc.refreshExpiresIn > currentTimeMillis
                ) {
                    cacheAcc.tokenRefreshCount = Account.MAX_TOKEN_REFRESH_COUNT
                }
                // Unlike userLogin, this path saves no name or password and does not touch
                // UserConfiguration.
                LoginUtil.afterLogin(cacheAcc)
                saveLatelyAccount(JsonUtil.objToJson(cacheAcc))
                UrlCache.checkLauncherUrlChange()
                PollInterfaceManager.resetErrorInfos()
                PollInterfaceManager.setTokenValidStatus(true)
                cacheAcc.timestampDTO?.let {
                    SettingsHelper.updateSystemTime(it.dateTime)
                }
                CacheManager.clearUserCache()
                return@map cacheAcc
            }
    }

}
