/*
 * Keeps the launcher's local app catalogue, update tasks, app configurations, black roster and
 * firewall rosters in line with server responses, and sends app update and install results back to
 * the server. Remote calls go through remoteDataSource; the replies are parsed here and written
 * through localDataSource, firewallLocalDataSource and versionLocalDataSource. parseAppList is the
 * main sync step: it filters the remote list, deletes local apps the server no longer lists,
 * creates or refreshes update tasks for new or newer apps, and prunes old installer files. The
 * upload methods set records to status 2 before sending, then to 3 on success or 1 on error. Most
 * remaining methods forward straight to localDataSource.
 */
package com.zalnerex.launcher.application.data

import android.text.TextUtils

import com.google.gson.reflect.TypeToken
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.constants.Network
import com.zalnerex.launcher.common.constants.error.ErrorCode
import com.zalnerex.launcher.common.data.entity.AppBlackRoster
import com.zalnerex.launcher.common.data.entity.AppConfig
import com.zalnerex.launcher.common.data.entity.AppInfo
import com.zalnerex.launcher.common.data.entity.AppInstalledStatus
import com.zalnerex.launcher.common.data.entity.AppUpdateStatus
import com.zalnerex.launcher.common.data.entity.AppUpdateTask
import com.zalnerex.launcher.common.data.entity.FirewallRoster
import com.zalnerex.launcher.common.data.entity.HotfixLocalInfos
import com.zalnerex.launcher.common.data.source.local.FirewallLocalDataSource
import com.zalnerex.launcher.common.data.source.local.VersionLocalDataSource
import com.zalnerex.launcher.common.http.ResponseException
import com.zalnerex.launcher.common.model.AppModel
import com.zalnerex.launcher.common.util.LauncherSPUtil
import com.zalnerex.launcher.common.util.ProviderUtil
import com.zalnerex.platform.hotfix.RemotePatchInfos
import com.zaze.utils.FileUtil
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback
import com.zaze.utils.ZCommand

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

import org.json.JSONException
import org.json.JSONArray
import org.json.JSONObject

class AppModelImpl : AppModel {

    /**
     * Local store for the app list, update tasks, configs, black roster and update/install
     * statuses; almost every getter and setter below forwards to it.
     */
    private val localDataSource = AppLocalDataSource()
    private val remoteDataSource = AppRemoteDataSource()
    private val firewallLocalDataSource = FirewallLocalDataSource()
    private val versionLocalDataSource = VersionLocalDataSource()

    /**
     * The check time is stamped before the request is issued, so it is recorded whether or not the
     * request succeeds.
     */
    override fun requestUserAppList(version: Long): Observable<List<AppInfo>> {
        // 更新时间
        LauncherSPUtil.setCheckUpdateTime()
        // On a failed response or a parse error nothing is stored and no error reaches the
        // subscriber; the locally stored show list is still emitted, so callers always get cached
        // data.
        return remoteDataSource.requestUserAppList(version).map { lResponse ->
            if (lResponse.isSuccessful) {
                try {
                    // 解析应用列表
                    parseAppList(JSONObject(lResponse.responseBody))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // 获取应列表并返回
            getNeedShowAppList()
        }
    }

    /**
     * 解析应用列表
     */
    override fun parseAppList(jsonObject: JSONObject): List<AppInfo> {
        // Holds the remote apps that survive de-duplication and the platform filter; it is
        // returned even when a later step throws, because the catch block falls through to the
        // return.
        val unUninstallAppList = ArrayList<AppInfo>()
        try {
            val appList = JsonUtil.parseJsonToList<AppInfo>(jsonObject.optString("applications"), object : TypeToken<List<AppInfo>>() {}.type)
            // An empty or missing remote list returns at once, so no local app is deleted and no
            // task is touched.
            if (appList == null || appList.isEmpty()) {
                return unUninstallAppList
            }
            /* 特殊过滤处理
             * 1. 学生客户端, 去掉老师平台
             * 2. 老师客户端, 去掉学生平台
             */
            var packageName: String?                // 远程的应用 包名
            var localAppInfo: AppInfo?  // 本地的应用信息
            var isUpdate: Boolean       // 是否更新
            // Accepted package names; used to skip duplicates and later to find local apps the
            // server no longer lists.
            val packageNames = HashSet<String?>()
            // 获取不卸载的应用列表unUninstallAppList
            for (app in appList) {
                packageName = app.packageName
                // Only the first remote entry for a package is kept; later duplicates are ignored.
                if (packageNames.contains(packageName)) {
                    continue
                }
                // 1.是学生客户端, 不是学生平台, 遗弃
                if (SessionData.isStudentLauncher() && "com.zalnerex.response_launcher_teacher" == packageName) {
                    XHLog.w("Application[Lc] ", "客户端是学生端，去除教师端平台更新")
                    continue
                }
                // 2.是老师客户端, 不是老师平台, 遗弃
                val ownPackageName = XhApplication.getInstance().packageName
                if ("com.zalnerex.response_launcher_teacher" == ownPackageName && "com.zalnerex.launcher" == packageName) {
                    XHLog.w("Application[Lc] ", "客户端是教师端，去除学生端平台更新")
                    continue
                }
                // Filtered-out platform packages never enter this set, so a local copy of one of
                // them ends up in the delete list built below.
                packageNames.add(packageName)
                // 添加到不卸载列表
                unUninstallAppList.add(app)
            }
            // 本地应用信息Map
            val localInfoPackageNames = ArrayList<AppInfo>()    //本地的应用 app.list不存在的包
            val localAppMap = HashMap<String, AppInfo>()
            // Splits local apps into those missing from the accepted remote set, which are deleted
            // later, and a map by package of those still listed.
            for (app in getAppList()) {
                // 远程应用列表中不存在的本地应用
                if (!packageNames.contains(app.packageName)) {
                    localInfoPackageNames.add(app)
                    continue
                }
                localAppMap[app.packageName!!] = app
            }
            val newUpdateTasks = ArrayList<AppUpdateTask>()
            var updateTask: AppUpdateTask?
            // 处理更新状态
            for (app in unUninstallAppList) {
                packageName = app.packageName
                localAppInfo = localAppMap[packageName]
                // For example, remote updatedAt 2000 against local 1500 requests an update, while
                // equal values skip the app entirely, including file pruning.
                if (null == localAppInfo) {
                    // 1、本地不存在, 请求更新
                    isUpdate = true
                } else {
                    // 2、最新的更新时间大于本地最新时间, 请求更新
                    isUpdate = app.updatedAt > localAppInfo.updatedAt
                    // 沿用本地id
                    app.id = localAppInfo.id
                }
                if (!isUpdate) {
                    continue
                }

                // 保存应用信息
                ProviderUtil.updateApp(app)

                // An existing task for the package is reused and refreshed from the new app info,
                // so it keeps its stored fields other than those initAppInfo sets.
                updateTask = getAppUpdateTask(packageName!!)
                if (updateTask == null) {
                    // 如果不存在则创建
                    updateTask = AppUpdateTask(app)
                } else {
                    // 存在初始化信息
                    updateTask.initAppInfo(app)
                }

                // 状态101的任务重置为状态0
                if (updateTask.status == 101) {
                    updateTask.status = 0
                }

                // The task is queued before the version comparison, so equal versions only skip
                // the pruning of installer files and still get a saved task.
                newUpdateTasks.add(updateTask)
                val appName = app.appName
                val versionCode = updateTask.versionCode
                val oldVersionCode = updateTask.oldVersionCode
                // With versionCode 12 and oldVersionCode 11, a save directory listing of 10, 11
                // and 12 deletes only 10.
                if (versionCode == oldVersionCode!!) {
                    LogUtils.i("Application[Lc] ", "$appName($packageName)版本相同, 不进行多余版本的删除处理")
                    continue
                }
                LogUtils.i("Application[Lc] ", "$appName($packageName)发生变更, 只保留当前版本($versionCode)和之前一个版本($oldVersionCode)的安装包")
                val saveDir = updateTask.createAppSaveDir(packageName)
                //执行ls saveDir命令
                val resultList = ZCommand.execCmdForRes("ls $saveDir").successList
                var fileName: String
                // 删除当前版本和之前版本以外的安装包
                for (resName in resultList) {
                    if (versionCode.toString() != resName
                            && oldVersionCode.toString() != resName) {
                        fileName = saveDir.toString() + "/" + resName
                        FileUtil.deleteFile(fileName)
                    }
                }
            }
            // 删除最新一次app.list中不存在的APP
            deleteApps(localInfoPackageNames)
            // 保存不卸载的应用信息
            saveAppList(unUninstallAppList)
            // 保存更新任务
            saveAppUpdateTasks(newUpdateTasks)
        } catch (e: Throwable) {
            // An exception anywhere is printed and swallowed; provider writes and file deletions
            // already done remain, while the deletion of unlisted apps and the list and task saves
            // are skipped.
            e.printStackTrace()
        }
        return unUninstallAppList
    }

    /**
     * 请求学生安全配置
     */
    @Deprecated("")
    override fun reqStuAppSecurity(callback: ZCallback<String>?, version: Long) {
        // Parsing and storing happen in preNext, before the wrapped callback sees the result;
        // errors also run the base handling before being forwarded.
        val zCallback = object : ZCallback<String>() {
            override fun preNext(result: String?): String? {
                // 更新数据本地数据库数据
                try {
                    val jsonObject = JSONObject(result)
                    val version = jsonObject.getLong("version")
                    // getJSONObject throws when a section is missing, which skips the remaining
                    // sections and the version save, while sections already stored stay stored.
                    parseAppBlackList(jsonObject.getJSONObject("blackListDTO"), version)
                    parseAppConfig(jsonObject.getJSONObject("userAppConfigurationsDTO"), version)
                    parseAppWhiteFirewall(jsonObject.getJSONObject("userFirewallAppsDTO"), version)
                    // 版本号保存
                    versionLocalDataSource.updateAppSecurityVersion(version)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return super.preNext(result)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                callback?.onError(errorCode, errorMsg)
            }

            override fun onNext(s: String?) {
                callback?.onNext(s)
            }

            override fun onCompleted() {
                callback?.onCompleted()
            }
        }
        // 请求远程数据
        remoteDataSource.reqStuAppSecurity(zCallback, version)
    }

    /**
     * Takes a full security reply: the user app configuration section is required and applies to
     * both clients, then roster sections depend on the client type.
     */
    override fun parseAppConfig(jsonObject: JSONObject) {
        try {
            val version = jsonObject.optLong("version")
            // A missing configuration section or version-free reply with no such object throws
            // here, jumping to the catch, so no roster is parsed and the version is not saved.
            parseAppConfig(jsonObject.getJSONObject("userAppConfigurationsDTO"), version)
            // 是学生客户端
            if (SessionData.isStudentLauncher()) {
                // 黑名单
                parseAppBlackList(jsonObject.optJSONObject("blackListDTO"), version)
                // 白名单
                parseAppWhiteFirewall(jsonObject.optJSONObject("userFirewallAppsDTO"), version)
            } else {
                // The teacher branch uses optJSONObject, so a missing section passes null and the
                // private parsers return without writing.
                parseAppConfig(jsonObject.optJSONObject("userAppConfigurationsDTO"), version)
                parseAppBlackFirewall(jsonObject.optJSONObject("userSchoolFirewallBlacklistDTO"), version)
            }
            // 版本号保存
            versionLocalDataSource.updateAppSecurityVersion(version)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * 解析黑名单
     */
    private fun parseAppBlackList(jsonObject: JSONObject?, version: Long) {
        // A null section leaves the stored black roster untouched, whereas an empty blacklist
        // string below still saves an empty roster.
        if (jsonObject == null) {
            return
        }
        XHLog.i("Debug[Lc] ", "开始解析应用黑名单")
        val rosterList = ArrayList<AppBlackRoster>()

        // 解析黑名单包名
        var packageStr = jsonObject.optString("blacklist" // 黑名单
        )
        if (!TextUtils.isEmpty(packageStr)) {
            val packageSet = HashSet<String>()
            // Trailing empty items are dropped, so "a,b," gives a and b; an empty item in the
            // middle, as in "a,,b", is kept as an empty name.
            packageSet.addAll(packageStr!!.split((",").toRegex()).dropLastWhile { it.isEmpty() })

            // 移除名单
            packageStr = jsonObject.optString("removedList")
            // The removed list is only read when the blacklist itself is non-empty; with blacklist
            // "a,b,c" and removedList "b", the roster is a and c, each stamped with the given
            // version.
            if (!TextUtils.isEmpty(packageStr)) {
                val removeSet = HashSet<String>()
                removeSet.addAll(packageStr!!.split((",").toRegex()).dropLastWhile { it.isEmpty() })
                packageSet.removeAll(removeSet)
            }

            for (packageName in packageSet) {
                val appBlackRoster = AppBlackRoster()
                appBlackRoster.packageName = (packageName)
                appBlackRoster.version = (version)
                rosterList.add(appBlackRoster)
            }
        }
        saveBlackRosterList(rosterList)
    }

    /**
     * 解析应用配置
     */
    private fun parseAppConfig(jsonObject: JSONObject?, version: Long) {
        if (jsonObject == null) {
            return
        }
        val configuration = jsonObject.optString("configurations", "")
        // The parsed list, possibly null, is passed on as is together with the reply version.
        val appConfigs = JsonUtil.parseJsonToList<AppConfig>(configuration, object : TypeToken<List<AppConfig>>() {}.type)
        updateAppConfigList(appConfigs, version)
    }

    /**
     * 解析应用白名单
     */
    private fun parseAppWhiteFirewall(jsonObject: JSONObject?, version: Long) {
        if (jsonObject == null) {
            return
        }
        val applications = jsonObject.optString("applications", "")
        val rosterList = JsonUtil.parseJsonToList<FirewallRoster>(applications, object : TypeToken<List<FirewallRoster>>() {}.type)
        // An empty or unparsable list returns without saving anything, unlike the black roster,
        // which is saved even when empty.
        if (rosterList == null || rosterList.isEmpty()) {
            return
        }
        firewallLocalDataSource.saveFirewallRoster(ArrayList(rosterList), version)
    }

    @Deprecated("")
    override fun reqTeaAppSecurity(callback: ZCallback<String>?, version: Long) {
        // Teacher variant: only the version is read with a throwing getter, so a missing version
        // or invalid JSON skips all storing; missing sections are skipped one by one.
        val zCallback = object : ZCallback<String>() {
            override fun preNext(result: String?): String? {
                // 更新数据本地数据库数据
                try {
                    val jsonObject = JSONObject(result)
                    val version = jsonObject.getLong("version")
                    // 应用安全配置
                    parseAppConfig(jsonObject.optJSONObject("userAppConfigurationsDTO"), version)
                    // 防火墙黑名单
                    parseAppBlackFirewall(jsonObject.optJSONObject("userSchoolFirewallBlacklistDTO"), version)
                    // 版本号
                    versionLocalDataSource.updateAppSecurityVersion(version)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return super.preNext(result)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                callback?.onError(errorCode, errorMsg)
            }

            override fun onNext(s: String?) {
                callback?.onNext(s)
            }

            override fun onCompleted() {
                callback?.onCompleted()
            }
        }
        // 请求远程数据
        remoteDataSource.reqTeaAppSecurity(zCallback, version)
    }

    /**
     * 解析防火墙黑名单
     */
    private fun parseAppBlackFirewall(jsonObject: JSONObject?, version: Long) {
        if (jsonObject == null) {
            return
        }
        val firewallBlacklist = jsonObject.optString("firewallBlacklist")
        val rosterList = JsonUtil.parseJsonToList<FirewallRoster>(firewallBlacklist, object : TypeToken<List<FirewallRoster>>() {}.type)
        if (rosterList == null || rosterList.isEmpty()) {
            return
        }
        // 只根据status判断网络状态
        for (roster in rosterList) {
            val firewallStatus = roster.status
            //  状态选择(1-禁用, 0-开启)
            if (firewallStatus == 0) {
                roster.network = (Network.WIFI_AND_MOBILE.ordinal)
            } else {
                roster.network = (Network.FORBIDDEN.ordinal)
            }
        }
        firewallLocalDataSource.saveFirewallRoster(ArrayList(rosterList), version)
    }

    override fun uploadAppUpdateResult(updateStatusList: List<AppUpdateStatus>, callback: ZCallback<String>?) {
        // With an empty list the callback is never invoked, so callers waiting on it get no
        // completion.
        if (updateStatusList.isEmpty()) {
            XHLog.i("Http[Lc] ", "不需要上报, 没有未上传的应用更新结果！")
        } else {
            XHLog.i("Http[Lc] ", "开始上传的应用更新结果！")
            // 更新状态为上传中
            updateAppUpdateStatus(updateStatusList, 2)
            remoteDataSource.uploadAppUpdateResult(updateStatusList, object : ZCallback<String>() {
                override fun onError(errorCode: Int, errorMsg: String?) {
                    updateAppUpdateStatus(updateStatusList, 1)
                    callback?.onError(errorCode, errorMsg)
                }

                override fun onNext(s: String?) {
                    updateAppUpdateStatus(updateStatusList, 3)
                    callback?.onNext(s)
                }

                override fun onCompleted() {
                    callback?.onCompleted()
                }
            })
        }
    }

    override fun uploadAppInstallResult(installedStatusList: List<AppInstalledStatus>, callback: ZCallback<String>?) {
        // Same flow as the update result upload: an empty list only logs, otherwise the status
        // goes to 2, then 3 on success or 1 on error.
        if (installedStatusList.isEmpty()) {
            XHLog.i("Http[Lc] ", "不需要上报, 没有未上传的应用安装信息！")
        } else {
            XHLog.i("Http[Lc] ", "开始上传的应用安装信息！")
            // 更新状态为上传中
            updateAppInstalledStatus(installedStatusList, 2)
            remoteDataSource.uploadAppInstallResult(installedStatusList, object : ZCallback<String>() {
                override fun onError(errorCode: Int, errorMsg: String?) {
                    updateAppInstalledStatus(installedStatusList, 1)
                    callback?.onError(errorCode, errorMsg)
                }

                override fun onNext(s: String?) {
                    updateAppInstalledStatus(installedStatusList, 3)
                    callback?.onNext(s)
                }

                override fun onCompleted() {
                    callback?.onCompleted()
                }
            })
        }
    }

    /**
     * 保存未卸载应用信息
     */
    override fun saveAppList(list: List<AppInfo>) {
        localDataSource.saveAppList(list)
    }

    /**
     * 删除应用
     */
    override fun deleteApps(deleteList: List<AppInfo>) {
        localDataSource.deleteApps(deleteList)
    }

    /**
     * The getters from here on read directly from the local store with no remote call or filtering
     * in this class.
     */
    override fun getAppList(): List<AppInfo> {
        return localDataSource.appList
    }

    override fun getUserNeedInstallAppList(): List<AppInfo> {
        return localDataSource.userNeedInstallAppList
    }

    override fun getNeedShowAppList(): List<AppInfo> {
        return localDataSource.needShowAppList
    }

    override fun getNeedShowAppList(offset: Int, limit: Int): List<AppInfo> {
        return localDataSource.getNeedShowAppList(offset, limit)
    }

    override fun getAppInfo(packageName: String?): AppInfo? {
        return localDataSource.getAppInfo(packageName)
    }

    override fun getAppLatestVersion(): Long {
        return localDataSource.appLatestVersion
    }

    override fun saveAppUpdateTask(appUpdateTask: AppUpdateTask?) {
        if (appUpdateTask == null) {
            return
        }
        val id = appUpdateTask.id
        // A null or non-positive id counts as unsaved; the id of the stored task for the same
        // package is copied in, so the save targets that record instead of adding another.
        if (id == null || id <= 0) {
            // 从数据库中获取
            val appUpdateTaskDB = getAppUpdateTask(appUpdateTask.packageName)
            if (appUpdateTaskDB != null) {
                // 将从数据库中获取的id设置
                appUpdateTask.id = appUpdateTaskDB.id
            }
        }
        localDataSource.saveAppUpdateTask(appUpdateTask)
    }

    override fun saveAppUpdateTasks(appUpdateTasks: List<AppUpdateTask>) {
        localDataSource.saveAppUpdateTasks(appUpdateTasks)
    }

    override fun getAppUpdateTask(packageName: String): AppUpdateTask? {
        return localDataSource.getAppUpdateTask(packageName)
    }

    override fun getAppUpdateTaskByType(packageName: String, type: Int): AppUpdateTask? {
        return localDataSource.getAppUpdateTaskByType(packageName, type)
    }

    override fun getUnFinishAppUpdateTask(): List<AppUpdateTask> {
        return localDataSource.unFinishAppUpdateTask
    }

    override fun getInstallPauseAppUpdateTask(): List<AppUpdateTask> {
        return localDataSource.installPauseAppUpdateTask
    }

    override fun updateAppConfigList(list: List<AppConfig>?, version: Long) {
        localDataSource.updateAppConfigList(list, version)
    }

    override fun saveAppConfig(appConfig: AppConfig) {
        localDataSource.saveAppConfig(appConfig)
    }

    override fun getAppConfig(packageName: String): AppConfig? {
        return localDataSource.getAppConfig(packageName)
    }

    override fun getAppConfigLatestVersion(): Long {
        return localDataSource.appConfigLatestVersion
    }

    override fun saveBlackRosterList(list: List<AppBlackRoster>) {
        localDataSource.saveBlackRosterList(list)
    }

    override fun getBlackRosterList(): List<AppBlackRoster> {
        return localDataSource.blackRosterList
    }

    override fun getBlackRosterLatestVersion(): Long {
        return localDataSource.blackRosterLatestVersion
    }

    override fun saveAppUpdateStatus(appUpdateStatus: AppUpdateStatus) {
        localDataSource.saveAppUpdateStatus(appUpdateStatus)
    }

    override fun updateAppUpdateStatus(list: List<AppUpdateStatus>, uploadStatus: Int) {
        localDataSource.updateAppUpdateStatus(list, uploadStatus)
    }

    override fun getAppUpdateStatus(packageName: String, versionCode: Int): AppUpdateStatus? {
        return localDataSource.getAppUpdateStatus(packageName, versionCode)
    }

    override fun getNeedUploadUpdateStatus(): List<AppUpdateStatus> {
        return localDataSource.needUploadUpdateStatus
    }

    override fun saveAppInstalledStatus(appInstalledStatus: AppInstalledStatus) {
        localDataSource.saveAppInstalledStatus(appInstalledStatus)
    }

    override fun updateAppInstalledStatus(list: List<AppInstalledStatus>, uploadStatus: Int) {
        localDataSource.updateAppInstalledStatus(list, uploadStatus)
    }

    override fun getNeedUploadInstalledStatus(): List<AppInstalledStatus> {
        return localDataSource.needUploadInstalledStatus
    }

    override fun getAppInstalledStatus(packageName: String): AppInstalledStatus {
        return localDataSource.getAppInstalledStatus(packageName)
    }

    override fun reqUpdateInfo(appId: String, versionCode: Int, callback: ZCallback<String>?) {
        remoteDataSource.reqUpdateInfo(appId, versionCode, callback)
    }

    override fun reqUnshelveAppList(): Observable<List<String>> {
        // A failed response surfaces as ResponseException; a successful body must be a JSON array
        // of objects, so [{"packageName":"a"}] yields ["a"].
        return remoteDataSource.reqUnshelveAppList().map { response ->
            if (!response.isSuccessful) {
                throw ResponseException(response)
            }
            try {
                val unShelveAppList = ArrayList<String>()
                val responseBody = response.responseBody
                val responseArray = JSONArray(responseBody)
                val count = responseArray.length()
                for (i in 0 until count) {
                    val result = responseArray.getJSONObject(i)
                    unShelveAppList.add(result.getString("packageName"))
                }
                return@map unShelveAppList
            } catch (e: Exception) {
                // Any parse failure, including a missing packageName, becomes a plain Exception
                // whose message is the parse error text followed by its code in brackets, and the
                // original cause is dropped.
                throw Exception(String.format(Locale.getDefault(), "%s(%d)", ErrorCode.ERROR_PARSER_JSON.msg, ErrorCode.ERROR_PARSER_JSON.code))
            }
        }
    }

    override fun reqPatchInfos(localInfos: HotfixLocalInfos): Observable<RemotePatchInfos> {
        return remoteDataSource.reqPatchInfos(localInfos).map { response ->
            if (!response.isSuccessful) {
                throw ResponseException(response)
            }
            val responseBody = response.responseBody
            // A null body or a body that parses to null both end in the parse error exception on
            // the next line.
            val remotePatchInfos = responseBody?.let { JsonUtil.parseJson(it, RemotePatchInfos::class.java) }
            remotePatchInfos ?: throw Exception(ErrorCode.ERROR_PARSER_JSON.msg + "(" + ErrorCode.ERROR_PARSER_JSON.code + ")")
        }
    }
}
