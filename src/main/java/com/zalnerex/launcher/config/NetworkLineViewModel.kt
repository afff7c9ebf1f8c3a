/*
 * Holds the state of the network scheme screen in LiveData: the selected scheme, the preset list
 * for the current environment mode and the remote-address flag. load() fills all three from
 * Configuration and NetworkLineConfig. save() copies the selected scheme's addresses into
 * Configuration and NetworkLineConfig, stores the flag and resets UrlCache. clear() only resets
 * the stored custom values.
 */
package com.zalnerex.launcher.config

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.zalnerex.launcher.cache.net.NetworkLineConfig
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.cache.UrlCache
import com.zalnerex.launcher.common.config.Configuration
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.set

class NetworkLineViewModel(application: Application): AbsAndroidViewModel(application) {

    val currentNetworkSchema = MutableLiveData<NetworkLineScheme>()
    val networkSchemaListData = MutableLiveData<List<NetworkLineScheme>>()
    val isRemoteUrlEnable = MutableLiveData<Boolean>()

    fun load() {
        // The starting selection mirrors the addresses now in use; it reads index 0 of
        // httpUrlArray, so that array must not be empty.
        NetworkLineScheme("当前方案配置").apply {
            launcherLine = NetworkLine("平台:", Configuration.httpUrlArray[0])
            microLine = NetworkLine("微服务:", Configuration.microUrl)
            selectScheme(this)
        }

        networkSchemaListData.set(mutableListOf<NetworkLineScheme>().apply {
            // Modes other than test and develop get an empty list, and the current-scheme row is
            // never part of the list.
            when(Configuration.environmentMode) {
                // test environment
                Configuration.ENVIRONMENT_TEST -> {
                    add(NetworkLineScheme("测试环境-内网办公").apply {
                        launcherLine = NetworkLine("平台:", "http://ztp.test.example")
                        microLine = NetworkLine("微服务:", "http://ms.test.example")
                    })
                    add(NetworkLineScheme("测试环境-外网办公").apply {
                        launcherLine = NetworkLine("平台:", "http://203.0.113.10:9001/ztp")
                        microLine = NetworkLine("微服务:", "http://203.0.113.10:9001/ms")
                    })
                }
                // development environment
                Configuration.ENVIRONMENT_DEVELOP -> {
                    add(NetworkLineScheme("开发环境-内网办公").apply {
                        launcherLine = NetworkLine("平台:", "http://zty.dev.example")
                        microLine = NetworkLine("微服务:", "http://192.168.5.61:7101")
                    })
                    add(NetworkLineScheme("开发环境-外网办公").apply {
                        launcherLine = NetworkLine("平台:", "http://203.0.113.10:6008/zty")
                        microLine = NetworkLine("微服务:", "http://203.0.113.10:6008/ms")
                    })

                }
            }})

        isRemoteUrlEnable.set(NetworkLineConfig.isRemoteUrlEnable())
    }

    fun selectScheme(networkLineScheme: NetworkLineScheme) {
        currentNetworkSchema.set(networkLineScheme)
    }

    fun save() {
        currentNetworkSchema.get()?.apply {
            launcherLine?.apply {
                // Only one platform address is kept, and a null address is stored as an empty
                // string.
                Configuration.httpUrlArray = arrayOf(address ?: "")
                NetworkLineConfig.updateCustomLauncherUrl(address ?: "")
            }
            microLine?.apply {
                Configuration.microUrl = address ?: ""
                NetworkLineConfig.updateCustomMicroUrl(address ?: "")
            }
        }
        // An unset flag is saved as true, so remote addresses stay enabled unless the box was
        // unchecked.
        NetworkLineConfig.setRemoteUrlEnable(isRemoteUrlEnable.get() ?: true)
        // errorMessage also carries the success text shown as a toast.
        errorMessage.set("保存成功")

        UrlCache.reset()
    }

    fun clear() {
        // Only the stored custom addresses and flag are reset; Configuration and the LiveData
        // values on screen keep their current contents.
        NetworkLineConfig.updateCustomLauncherUrl("")
        NetworkLineConfig.updateCustomMicroUrl("")
        NetworkLineConfig.setRemoteUrlEnable(true)
    }

    fun setRemoteEnable(enable: Boolean) {
        // An unchanged value is not posted again, while a flag that is still null posts whatever
        // is chosen.
        if (enable != isRemoteUrlEnable.get()) {
            isRemoteUrlEnable.set(enable)
        }
    }
}
