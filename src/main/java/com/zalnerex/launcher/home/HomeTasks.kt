package com.zalnerex.launcher.home

import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.data.entity.AppUpdateExplain
import com.zalnerex.launcher.common.model.MessageModel
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.LauncherSPUtil
import com.zalnerex.launcher.common.util.ZOptional
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.data.CheckDataEntity
import com.zalnerex.launcher.router.ZRouter
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import org.json.JSONObject
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

// Steps of the home start-up (HomeViewModel.load) and of the logout, run by HomeViewModel.

private const val TAG = "Home[Lc] "

/** The launcher version whose update explanation was last shown (SP share_data). */
private const val UPDATE_EXPLAIN_VERSION_KEY = "update_explain_version"

internal fun createMessageModel(): MessageModel = ModelFactory.getMessageModel()

/**
 * The check after login with the stored app security version: the answer fills the check data (licences, assist)
 * and the app security configuration; then the user's app list is read again from the platform. Pages and rules
 * follow (afterCheckData) also when a request fails, from what is stored (inferred).
 */
internal fun checkUpdateResult(viewModel: HomeViewModel) = Function<Long, Unit> { configVersion ->
    viewModel.systemModel.requestAfterLogin(object : ZCallback<String>() {
        override fun onNext(s: String?) {
            viewModel.checkDataEntity = JsonUtil.parseJson(s, CheckDataEntity::class.java)
            try {
                viewModel.appModel.parseAppConfig(JSONObject(s ?: "{}"))
            } catch (e: Exception) {
                MyLog.w(TAG, "检查数据解析失败", e)
            }
        }

        override fun onCompleted() {
            requestAppList(viewModel)
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            super.onError(errorCode, errorMsg)
            viewModel.errorMessage.set("检查数据更新失败: $errorMsg($errorCode)")
            requestAppList(viewModel)
        }
    }, configVersion)
}

private fun requestAppList(viewModel: HomeViewModel) {
    viewModel.appModel.requestUserAppList(0L)
            .subscribeOn(ThreadPlugins.ioScheduler())
            .doFinally {
                viewModel.hideProgress()
                viewModel.afterCheckData()
            }
            .subscribe(MyObserver(viewModel.compositeDisposable))
}

/**
 * The launcher version whose explanation was shown last (0 when none).
 */
internal fun checkUpdateExplainSource() = Callable<Int> {
    LauncherSPUtil.get(UPDATE_EXPLAIN_VERSION_KEY, 0)
}

/**
 * Goes on only when the running version's explanation has not been shown yet.
 */
internal fun checkUpdateExplainFilter(versionCode: Int) = Predicate<Int> { shownVersion ->
    shownVersion != versionCode
}

/**
 * Asks the platform for the explanation of the running version of the launcher (its appId from the app list);
 * empty when the launcher is not in the list or the request fails.
 */
internal fun checkUpdateExplainMapper() = Function<ZOptional<String>, ZOptional<AppUpdateExplain>> { appId ->
    if (!appId.isPresent()) {
        return@Function ZOptional.ofNullable<AppUpdateExplain>(null)
    }
    val result = AtomicReference<AppUpdateExplain>()
    val latch = CountDownLatch(1)
    ModelFactory.getAppModel().reqUpdateInfo(appId.get(), ApplicationVersion.versionCode(), object : ZCallback<String>() {
        override fun onNext(json: String?) {
            result.set(JsonUtil.parseJson(json, AppUpdateExplain::class.java))
        }

        override fun onCompleted() {
            latch.countDown()
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            super.onError(errorCode, errorMsg)
            latch.countDown()
        }
    })
    latch.await(30, TimeUnit.SECONDS)
    ZOptional.ofNullable(result.get())
}

/**
 * Shows a non-empty explanation and remembers that this version's explanation was shown.
 */
internal fun checkUpdateExplainResult(viewModel: HomeViewModel, versionCode: Int) =
        Function<ZOptional<AppUpdateExplain>, Unit> { explain ->
            if (explain.isPresent() && !explain.get().explain.isNullOrEmpty()) {
                viewModel.updateExplain.set(explain.get())
                LauncherSPUtil.put(UPDATE_EXPLAIN_VERSION_KEY, versionCode)
            }
        }

/**
 * Shows the account's real name in place of the login name when the stored account has one.
 */
internal fun HomeViewModel.loadUserInfoTask() = Runnable {
    val accountName = SessionData.reloadAccountInfo().accountName
    if (!accountName.isNullOrEmpty()) {
        userName.set(accountName)
    }
}

/**
 * After the logout's clean-up: back to the login screen, and home closes.
 */
internal fun HomeViewModel.logoutFinishTask() = Runnable {
    hideProgress()
    postcard.set(ZRouter.build("/user/login"))
    finish.set()
}

private object ApplicationVersion {
    fun versionCode(): Int = com.zalnerex.launcher.App.instance.versionCode
}
