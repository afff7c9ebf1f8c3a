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
    private var currentEnvironment = 0

    fun initConfig() {
        currentEnvironment = Configuration.environmentMode
        this.environmentData.set(arrayListOf(
                3,
                2,
                4,
                1
        ))

        this.propertyData.set(arrayListOf(
                ConfigProperty(64L, "自动更新智通云"),
                ConfigProperty(32L, "自动更新应用"),
                ConfigProperty(8192L, "快速调试模式"),
                ConfigProperty(2048L, "自动重启"),
                ConfigProperty(512L, "上传日志"),
                ConfigProperty(16384L, "通知栏消息"),
                ConfigProperty(16L, "消息推送"),
                ConfigProperty(1024L, "显示其他应用"),
                ConfigProperty(4096L, "管控"),
                ConfigProperty(8L, "防火墙"),
                ConfigProperty(32768L, "复制黏贴")
        ))

    }

    fun saveEnvironment(envId: Int) {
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

    private fun saveProperty(list: List<ConfigProperty>) {
        var permission = Configuration.permission
        list.forEach { cp ->
            val p = cp.propertyId
            if (cp.isEnable) {
                permission = Permission.addPermission(permission, p)
            } else {
                permission = Permission.removePermission(permission, p)
            }
        }
        Configuration.permission = permission
    }
}
