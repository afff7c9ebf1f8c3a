package com.zalnerex.launcher.control.data

import android.content.Context
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.SessionData

/**
 * Control settings of the logged-in teacher kept on the device: the class chosen last.
 */
object ControlSharedPreferences {

    private fun preferences() = BaseApplication.getInstance().getSharedPreferences("control_config", Context.MODE_PRIVATE)

    @JvmStatic
    fun saveLatelySelectedClass(classId: Long) {
        preferences().edit().putLong("lately_class_" + SessionData.getUserId(), classId).apply()
    }

    @JvmStatic
    fun getLatelySelectedClass(): Long {
        return preferences().getLong("lately_class_" + SessionData.getUserId(), -1L)
    }
}
