/*
 * Collects device-wide storage totals and each cached app's used and clearable space into one JSON
 * record, then saves it through BuryUtil under event id "10165". Unless forced, a call is skipped
 * when the last save was under 24 hours ago. That time is read from LauncherSPUtil under
 * "ApplicationBury_lastTime" and is written only after the record is saved.
 */
package com.zalnerex.launcher.application.bury

import com.zalnerex.launcher.application.util.AppStorageCache
import com.zalnerex.launcher.application.util.StorageLoader
import com.zalnerex.launcher.common.util.BuryUtil
import com.zalnerex.launcher.common.util.LauncherSPUtil
import com.zalnerex.launcher.component.MyLog

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONObject

object ApplicationBury {

    @JvmStatic
    fun saveStorageUsage(force: Boolean = false) {
        val lastRequestTime = LauncherSPUtil.get("ApplicationBury_lastTime", 0L)
        // The window is 24*60*60*1000 = 86,400,000 ms, and an exact 24-hour gap still returns.
        // With the 0L default on first run, the gap is the whole current epoch time, so the first
        // call goes through.
        if (!force && System.currentTimeMillis() - lastRequestTime <= 24 * 60 * 60 * 1000) {//距离上次上传时间为24小时，才能上传
            return
        }
        val deviceStorage = StorageLoader.loadStorageStats()
        val jsonData = JSONObject()
        jsonData.put("device_total_space", deviceStorage.totalSpace)
        jsonData.put("device_useable_space", deviceStorage.freeSpace)
        val jsonArray = JSONArray()
        // Each app in AppStorageCache adds one array entry. An empty cache gives an empty
        // "device_app_space" array, and the record is still saved.
        for (storage in AppStorageCache.getAllAppStorage()) {
            val itemJson = JSONObject()
            itemJson.put("package_name", storage.packageName)
            itemJson.put("app_used_space", storage.usedSpace)
            itemJson.put("app_can_clear_space", storage.enableCleanSpace)
            jsonArray.put(itemJson)
        }
        jsonData.put("device_app_space", jsonArray)
        BuryUtil.saveBury("10165", jsonData.toString())
        MyLog.i("Debug[Lc] ", "saveStorageUsage")

        //记录请求时间
        LauncherSPUtil.put("ApplicationBury_lastTime", System.currentTimeMillis())
    }

}
