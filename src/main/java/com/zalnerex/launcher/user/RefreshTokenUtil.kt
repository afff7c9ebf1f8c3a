/*
 * Refreshes the logged-in account's access token when forced or when the account reports that it
 * is due. It first bumps and saves a refresh counter, then posts a TokenRefreshEvent once the
 * server returns a new account.
 */
package com.zalnerex.launcher.user

import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.data.entity.Account
import com.zalnerex.launcher.common.event.TokenRefreshEvent
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.JsonUtil

import org.greenrobot.eventbus.EventBus

object RefreshTokenUtil {

    fun checkTokenRefresh(isForce: Boolean = false) {
        MyLog.d("Log[Lc] ", "检查token是否需要刷新")
        if (!SessionData.isLogin()) {
            return
        }

        val account = SessionData.reloadAccountInfo()
        if (!isForce && !account.needRefreshToken()) {
            return
        }

        // 刷新token
        account.tokenRefreshCount = account.tokenRefreshCount + 1
        val model = ModelFactory.getAccountModel()
        val accountJson = JsonUtil.objToJson(account)
        model.saveLatelyAccount(accountJson)

        MyLog.d("Log[Lc] ", "请求刷新token")
        model.refreshToken(account.refreshToken)
                .subscribe(object : MyObserver<Account>() {
                    // The returned Account is not stored here; listeners only learn from the event
                    // that a refresh succeeded.
                    override fun onNext(result: Account) {
                        EventBus.getDefault().post(TokenRefreshEvent())
                    }
                })
    }
}
