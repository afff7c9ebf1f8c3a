/*
 * Holds the data for the configuration screen and applies its changes to the global Configuration.
 * initConfig publishes the fixed list of environment ids and the list of toggleable permissions.
 * The activity observes these and calls back in. saveEnvironment switches the server environment
 * and resets cached state. saveProperty folds checkbox states into the permission value.
 */
package com.zalnerex.launcher.config

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.cache.CacheManager
import com.zalnerex.launcher.common.cache.UrlCache
import com.zalnerex.launcher.common.config.Configuration
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.constants.FilePath
import com.zalnerex.launcher.common.util.ext.set
import com.zaze.utils.FileUtil

class ConfigViewModel(application: Application) : AbsAndroidViewModel(application) {

    val environmentData = MutableLiveData<ArrayList<Int>>()
    val propertyData = MutableLiveData<ArrayList<ConfigProperty>>()
    /**
     * The last environment applied by this instance. It lets a repeated selection be ignored.
     */
    private var currentEnvironment = 0

    fun initConfig() {
        // Seeded from Configuration, so that checking the already active button does not trigger a
        // reset.
        currentEnvironment = Configuration.environmentMode
        this.environmentData.set(arrayListOf(
                Configuration.ENVIRONMENT_DEVELOP,
                Configuration.ENVIRONMENT_TEST,
                Configuration.ENVIRONMENT_PRE_RELEASE,
                Configuration.ENVIRONMENT_PRODUCTION
        ))

        this.propertyData.set(arrayListOf(
                ConfigProperty(Permission.AUTO_UPDATE_LAUNCHER, "自动更新智通云"),
                ConfigProperty(Permission.AUTO_UPDATE_APP, "自动更新应用"),
                ConfigProperty(Permission.FAST_DEBUG, "快速调试模式"),
                ConfigProperty(Permission.AUTO_REBOOT, "自动重启"),
                ConfigProperty(Permission.AUTO_UPLOAD_LOG, "上传日志"),
                ConfigProperty(Permission.NOTIFICATION, "通知栏消息"),
                ConfigProperty(Permission.PUSH_SDK, "消息推送"),
                ConfigProperty(Permission.SHOW_OTHER_APP, "显示其他应用"),
                ConfigProperty(Permission.CONTROL, "管控"),
                ConfigProperty(Permission.FIRE_WALL, "防火墙"),
                ConfigProperty(Permission.FORBIDDEN_CLIPBOARD, "复制黏贴")
        ))

    }

    fun saveEnvironment(envId: Int) {
        // Picking the same id again does nothing. For example, with currentEnvironment 2,
        // saveEnvironment(2) deletes nothing and reloads nothing.
        if (currentEnvironment != envId) {
            currentEnvironment = envId
            // 清除配置文件
            FileUtil.deleteFileByCmd(FilePath.CONFIG_DIR)
            Configuration.environmentMode = envId
            Configuration.loadEnvironment()
            CacheManager.clearUserCache()
            CacheManager.clearCache()
            UrlCache.reset()
        }
    }

    fun saveProperty(property: ConfigProperty) {
        saveProperty(arrayListOf(property))
    }

    /**
     * Starts from the current Configuration.permission and adds or removes each property's id
     * according to its isEnable. It writes the result back once at the end.
     */
    private fun saveProperty(list: List<ConfigProperty>) {
        var permission = Configuration.permission
        list.forEach { property ->
            if (property.isEnable) {
                permission = Permission.addPermission(permission, property.propertyId)
            } else {
                permission = Permission.removePermission(permission, property.propertyId)
            }
        }
        Configuration.permission = permission
    }
}
