/*
 * Records per-SSID counts of successful and failed box connections and the last update time in an
 * ini file on external storage. updateStatus reads the counts through the getters, adjusts them
 * and writes all three keys back.
 */
package com.zalnerex.launcher.component.box

import android.os.Environment

import com.zaze.utils.config.ConfigHelper

/**
 * 盒子连接状态管理
 *
 */
class BoxConnectStatus(val ssid: String) {

    private val configHelper: ConfigHelper

    init {
        val root = Environment.getExternalStorageDirectory()
        // Each SSID gets its own file, so counts never mix between networks.
        configHelper = ConfigHelper.newInstance("${root.absolutePath}/zalnerex/config/ssids/box_${ssid}.ini")
    }

    companion object {
        const val KEY_SUCCESS = "success_count"
        const val KEY_ERROR = "error_count"
        const val KEY_TIME = "update_time"
        // 成功、失败次数的上限
        const val MAX_COUNT = 24L
    }

    fun updateStatus(isSuccess: Boolean) {
        var success = successCount
        var error = errorCount
        if (isSuccess) {
            // Both counts saturate at MAX_COUNT, so repeated results cannot grow a value past 24.
            success++
            if (success > MAX_COUNT) {
                success = MAX_COUNT
            }
            // A success clears the failure streak, while a failure leaves the success count as it
            // was.
            error = 0
        } else {
            error++
            if (error > MAX_COUNT) {
                error = MAX_COUNT
            }
        }
        configHelper.setProperty(KEY_SUCCESS, "$success")
        configHelper.setProperty(KEY_ERROR, "$error")
        configHelper.setProperty(KEY_TIME, "${System.currentTimeMillis()}")
    }

    val successCount: Long
        get() {
            // Any exception while reading or parsing yields 0, so a new SSID reads as no history.
            return try {
                configHelper.getProperty(KEY_SUCCESS).toLong()
            } catch (e: Exception) {
                0
            }
        }

    val errorCount: Long
        get() {
            return try {
                configHelper.getProperty(KEY_ERROR).toLong()
            } catch (e: Exception) {
                0
            }
        }
    val updateTime: Long
        get() {
            return try {
                configHelper.getProperty(KEY_TIME).toLong()
            } catch (e: Exception) {
                0
            }
        }
}
