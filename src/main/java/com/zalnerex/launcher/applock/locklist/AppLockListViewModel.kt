/*
 * Builds the list of apps that can be locked by matching a remote list of supported packages
 * against the apps installed and shown locally. It publishes the result through LiveData together
 * with flags for the empty and error pages. reqFitAppLockList clears both flags, then parses the
 * remote JSON in onNext and marks each match as locked if the stored lock list contains its
 * package. The local app list is built on first use and cached in needShowAppList, so later
 * requests reuse it.
 */
package com.zalnerex.launcher.applock.locklist

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.google.gson.reflect.TypeToken
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.data.entity.AppInfo
import com.zalnerex.launcher.common.model.AppModel
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.AppLockUtil
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.common.util.ext.set
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback
import com.zaze.utils.ZStringUtil

class AppLockListViewModel(application: Application) : AbsAndroidViewModel(application) {

    var appModel: AppModel = ModelFactory.getAppModel()

    val isShowEmptyPage: MutableLiveData<Boolean> = MutableLiveData()
    val isShowErrorPage: MutableLiveData<Boolean> = MutableLiveData()
    val appLockList: MutableLiveData<List<AppLockBean>> = MutableLiveData()

    /**
     * Clearing both flags first hides a stale error or empty page while a retry is running.
     */
    fun reqFitAppLockList() {
        set(isShowErrorPage, false)
        set(isShowEmptyPage, false)
        ModelFactory.getAppLockModel().reqCanUseAppLockList(object : ZCallback<String>() {
            override fun onError(errorCode: Int, errorMsg: String?) {
                set(this@AppLockListViewModel.errorMessage, ZStringUtil.format("获取远程应用锁列表失败:\n%s(%s)", errorMsg, errorCode))
                set(isShowErrorPage, true)
            }

            // Turns off the inherited dragLoading flag whenever the request finishes.
            override fun onCompleted() {
                set(this@AppLockListViewModel.dragLoading, false)
            }

            override fun onNext(result: String?) {
                // A null parse result falls through to the run branch below and shows the
                // parse-error page.
                val fitAppList = JsonUtil.parseJsonToList<RemoteAppLockInfo>(result, object : TypeToken<List<RemoteAppLockInfo>>() {}.type)
                fitAppList?.let {
                    val localAppList = getLocalAppList()
                    val appLockList: MutableList<AppLockBean> = mutableListOf()
                    val appLockPackageList = AppLockUtil.readAppLockList()
                    // 本地和远程
                    it.forEach {
                        // Nested matching walks the remote list in order, so rows follow remote
                        // order. For example, remote [a, b] with local [b, a] yields a then b. A
                        // package listed twice in either list gives duplicate rows.
                        fitApp ->
                        localAppList.forEach {
                            localApp ->
                            if (fitApp.packageName == localApp.packageName) {
                                // Missing remote version fields get defaults instead of dropping
                                // the app. The lock flag comes from membership in the stored lock
                                // list.
                                appLockList.add(AppLockBean(localApp.packageName, localApp.appName, fitApp.versionName ?: "", fitApp.versionCode
                                        ?: 0, appLockPackageList.contains(localApp.packageName)))
                            }
                        }
                    }
                    // An empty result is still published as an empty list, alongside the
                    // empty-page flag.
                    if (appLockList.size == 0) {
                        set(isShowEmptyPage, true)
                    }
                    set(this@AppLockListViewModel.appLockList, appLockList)
                } ?: run {
                    set(this@AppLockListViewModel.errorMessage, "数据解析异常")
                    set(isShowErrorPage, true)
                }
            }
        })
    }

    /**
     * A cache of the local app list; null means it has not been built yet.
     */
    var needShowAppList: List<AppInfo>? = null

    /**
     * The first call queries installed packages and filters appModel's list. Later calls return
     * the cache even if apps were installed or removed since then.
     */
    private fun getLocalAppList(): List<AppInfo> = needShowAppList ?: run {
        val packageNameList = ApplicationManager.getInstalledPackages(0).map { it.packageName }.toSet()
        // Keeps only apps that appModel lists, that are currently installed and that are not in
        // SPECIAL_LIST.
        val list = appModel.needShowAppList.filter { !isSpecialApp(it.packageName) && packageNameList.contains(it.packageName) }.toMutableList()
        needShowAppList = list
        list
    }

    private fun isSpecialApp(packageName: String?) = SPECIAL_LIST.contains(packageName)


    companion object {
        val SPECIAL_LIST = listOf<String>(
                ""
        )
    }
}
