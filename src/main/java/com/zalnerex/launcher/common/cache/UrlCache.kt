/*
 * Chooses the host for HTTP calls by rotating through a list. The list holds the account's remote
 * addresses for server type "SA106003", followed by Configuration.httpUrlArray. Reading httpUrl
 * while it is empty picks the next entry, listed error codes advance to the following one, and
 * reset empties it so the next read starts again at index 0. The object also builds micro-server
 * endpoint URLs and resolves push, big-data and control addresses, preferring live XHMicroServer
 * values over a fallback map.
 */
package com.zalnerex.launcher.common.cache

import android.text.TextUtils

import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.cache.net.NetworkLineConfig
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.config.Configuration
import com.zalnerex.launcher.common.constants.Constants
import com.zalnerex.launcher.common.data.entity.Account

import java.util.Locale

import kotlin.jvm.JvmStatic
import kotlin.jvm.Synchronized

/**
 * 缓存域名
 */
object UrlCache {

    /**
     * Index of the current host in the combined list; -1 means none is chosen yet, so the next
     * advance lands on 0.
     */
    @JvmStatic
    var position = -1

    /**
     * 出现这些错误码时切换到下一个域名
     */
    @JvmStatic
    private val errorSet = hashSetOf(107000006, 107001012, 107004001)

    /**
     * 域名主机
     */
    @JvmStatic
    var httpUrl: String = ""
        @Synchronized get() {
            // Both accessors and nextHttpUrl() lock this same object, and the lock is reentrant,
            // so calling nextHttpUrl() from inside the getter does not block.
            if (TextUtils.isEmpty(field)) {
                nextHttpUrl()
            }
            return field
        }
        @Synchronized set(value) {
            // Clearing the host also rewinds position, so the following read starts from the first
            // list entry.
            if (TextUtils.isEmpty(value)) {
                XHLog.i("Debug[Lc] ", "将URL初始化")
                position = -1
            } else {
                XHLog.i("Debug[Lc] ", "切换到URL : $value")
            }
            field = value
        }

    @JvmStatic
    fun nextHttpUrl(errorCode: Int) {
        // Any code outside errorSet leaves the current host unchanged.
        if (errorSet.contains(errorCode)) {
            nextHttpUrl()
        }
    }

    @JvmStatic
    @Synchronized
    fun nextHttpUrl(): String {
        // With two remote addresses and three configured URLs the list has five entries, and
        // position 4 advancing to 5 wraps back to 0.
        position += 1
        val urlList = getAddressList("SA106003")
        val httpUrlArray = Configuration.httpUrlArray
        // Remote addresses come first, so they are tried before the configured ones.
        val array = urlList + httpUrlArray
        if (position >= array.size) {
            position = 0
        }
        httpUrl = array[position]
        return httpUrl
    }

    @JvmStatic
    fun getMicroServerArray(): Array<String> {
        val array = ArrayList<String>()
        val urlList = getAddressList("SB101001")
        for (url in urlList) {
            // Each remote base address gets this path appended, while configured restful URLs are
            // added unchanged after them.
            array.add("$url/api/v1/pub/microServer/")
        }
        array.addAll(Configuration.microServerRestfulArray())
        return array.toTypedArray()
    }

    @JvmStatic
    private fun getAddressList(serverType: String): List<String> {
        val array = ArrayList<String>()
        // With the switch off, the list stays empty and only configured URLs are used.
        if (NetworkLineConfig.isRemoteUrlEnable()) {
            // Account info is reloaded on every call, so the list reflects the latest session
            // data.
            val accountInfo = SessionData.reloadAccountInfo()
            val microAddressDTOList: List<Account.MicroAddressDTO>? = accountInfo.microAddressDTOList
            if (microAddressDTOList != null && !microAddressDTOList.isEmpty()) {
                for (microAddressDTO in microAddressDTOList) {
                    if (serverType == microAddressDTO.serverType) {
                        val microAddresses = microAddressDTO.microAddresses
                        if (!microAddresses.isNullOrEmpty()) {
                            for (address in microAddresses) {
                                array.add("${microAddressDTO.protocol?.lowercase(Locale.getDefault())}://$address")
                            }
                        }
                        // Only the first entry matching serverType contributes addresses.
                        break
                    }
                }
            }
        }
        return array
    }

    @JvmStatic
    fun checkLauncherUrlChange() {
        if (getAddressList("SA106003").size >= 0) {
            // Empties httpUrl, so the next read rebuilds the list from the current account data.
            reset()
        }
    }

    /**
     * 重置域名
     */
    @JvmStatic
    fun reset() {
        // Assigning an empty string goes through the setter, which also resets position to -1.
        httpUrl = ""
    }

    /**
     * 推送服务地址
     */
    fun getPushUrl(): String? {
        return getServerUrl("SB103018")
    }

    fun getBigDataUrl(): String? {
        return getServerUrl("SB103019")
    }

    /**
     * 控制中心
     */
    fun getControlUrl(): String? {
        return getServerUrl(Constants.ServerType.CONTROL)
    }

    /**
     * 优先使用微服务实际地址，否则取默认配置
     */
    private fun getServerUrl(serverType: String): String? {
        // A non-empty live address wins; otherwise the value comes from SERVER_TYPE_MAP, which may
        // be null.
        val actualIp = XHMicroServer.getInstance().getActualIp(serverType)
        return if (TextUtils.isEmpty(actualIp)) BaseApplication.SERVER_TYPE_MAP[serverType] else actualIp
    }

    /**
     * 服务器地址
     */
    val fullLinkUrl: String
        get() = "https://fulllink.example"
}
