/*
 * Wraps the cross-process provider stores for the launcher: the current user, per-package message
 * records keyed by the session user id, app update records, and remote config. Logout writes a
 * login status of 2 into both the most recent saved account and the provider user. Exit runs that
 * logout before the platform exit call. Remote config is stored whole, and then its storage
 * threshold is pulled out into the cache store.
 */
package com.zalnerex.launcher.common.util

import android.content.Context
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.constants.anno.UpdateLevel
import com.zalnerex.launcher.common.data.entity.AppInfo
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.platform.PlatformManager
import com.zalnerex.platform.file.FileManager
import com.zalnerex.provider.core.CPVDProcess
import com.zalnerex.provider.core.db.CPVDApp
import com.zalnerex.provider.core.db.CPVDAppData
import com.zalnerex.provider.core.db.CPVDCacheData
import com.zalnerex.provider.core.db.CPVDMessageData
import com.zalnerex.provider.core.db.CPVDRemoteConfig
import com.zalnerex.provider.core.db.CPVDUserData
import com.zalnerex.provider.core.dto.CPVDCache
import com.zalnerex.provider.core.dto.CPVDMessage
import com.zalnerex.provider.core.dto.CPVDUser
import com.zaze.utils.JsonUtil
import org.json.JSONObject

/**
 * 多进程通信
 */
object ProviderUtil {

    @JvmStatic
    fun saveUser(user: CPVDUser) {
        CPVDUserData.saveUser(BaseApplication.getInstance(), user)
    }

    @JvmStatic
    fun loadUser(context: Context): CPVDUser? {
        return CPVDUserData.getUser(context)
    }

    @JvmStatic
    fun getMessageUnReadCount(context: Context, packageName: String): Int {
        // A package with no stored message record reports 0 unread.
        CPVDMessageData.getMessage(context, SessionData.getUserId(), packageName)?.run {
            return unReadCount
        }
        return 0
    }

    @JvmStatic
    fun readAllMessage(context: Context, packageName: String) {
        CPVDMessageData.readAllMessage(context, SessionData.getUserId(), packageName)
    }

    @JvmStatic
    fun updateMessage(context: Context, packageName: String, needCalculate: Boolean, messageEntity: String) {
        val userId = SessionData.getUserId()
        // With no stored record, a new one starts at 0 unread. needCalculate adds one before
        // saving, so 3 becomes 4 and a fresh record becomes 1.
        val cpvdMessage = CPVDMessageData.getMessage(context, userId, packageName)
                ?: CPVDMessage(userId, packageName, 0)
        if (needCalculate) {
            cpvdMessage.unReadCount++
        }
        CPVDMessageData.receiverMessage(context, cpvdMessage, messageEntity)
    }

    @JvmStatic
    fun updateApp(appInfo: AppInfo) {
        val cpvdApp = CPVDApp()
        cpvdApp.appName = appInfo.appName
        cpvdApp.pkgName = appInfo.packageName
        cpvdApp.versionCode = appInfo.versionCode
        cpvdApp.versionName = appInfo.versionName
        // The app is marked forced only when updateLevel equals the FORCE ordinal; any other
        // level, including an out-of-range one, is not forced.
        cpvdApp.isForced = UpdateLevel.FORCE.ordinal == appInfo.updateLevel
        CPVDAppData.updateAppInfo(BaseApplication.getInstance(), SessionData.getUserId(), cpvdApp)
    }

    @JvmStatic
    fun markLoginOut() {
        ModelFactory.getAccountModel().latelyAccount?.apply {
            // Status 2 is written to both copies. The lately account is saved back as JSON, and
            // the provider user also has its access token emptied.
            this.loginStatus = 2
            ModelFactory.getAccountModel().saveLatelyAccount(JsonUtil.objToJson(this))
        }
        loadUser(BaseApplication.getInstance())?.apply {
            loginStatus = 2
            accessToken = ""
            saveUser(this@apply)
        }
    }

    @JvmStatic
    fun notifyAppDataCleared(packageName: String) {
        PlatformManager.clearAppData(BaseApplication.getInstance(), packageName)
    }


    @JvmStatic
    fun exit() {
        // Logout runs first so the stored status is written before the platform exit call.
        markLoginOut()
        PlatformManager.exit(BaseApplication.getInstance())
    }

    @JvmStatic
    fun reSetSessionSuccess() {
        CPVDProcess.reSetSessionSuccess(BaseApplication.getInstance())
    }

    @JvmStatic
    fun updateRemoteConfig(configJson: JSONObject) {
        MyLog.d("Http[Lc] ", "解析成功，存储到CPVD$configJson")
        // 存储到CPVD
        CPVDRemoteConfig.saveConfig(configJson.toString())
        updateRemoteMinStorageSpace(configJson)
    }

    @JvmStatic
    private fun updateRemoteMinStorageSpace(configJson: JSONObject) {
        if (!configJson.has("launcher_storage_space")) {
            return
        }
        try {
            // The field's value is read as a string and parsed as its own JSON object; a parse
            // failure is caught and skips the save. A missing minStorageSpace defaults to 200 MB
            // (209715200 bytes), and values above 8000 MB (8388608000 bytes) are cut down to that,
            // so 10000 MB stores 8388608000.
            val minStorage = JSONObject(configJson.getString("launcher_storage_space"))
            // 默认200M
            val minStorageSpace = minStorage.optLong("minStorageSpace",
                    200 * 1024 * 1024L)
            CPVDCacheData.saveCache(BaseApplication.getInstance(), CPVDCache(FileManager.getMinStorageSpaceKey(),
                    // 限制最高值: 8000M
                    Math.min(minStorageSpace, 8000 * 1024 * 1024L).toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
