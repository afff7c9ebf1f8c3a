package com.zalnerex.launcher.user

import android.content.Context
import com.zalnerex.launcher.common.base.BaseApplication

/**
 * Device-wide settings of the user module, kept across logins and logouts: whether the last
 * logged-in account may log in with a QR code, and whether the device has been used to log in
 * at all.
 */
object UserConfiguration {
    private const val FILE_NAME = "user_configuration"
    private const val KEY_CODE_LOGIN = "code_login_enabled"
    private const val KEY_USED = "used"

    private fun preferences() =
            BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun markCodeLogin(enabled: Boolean) {
        preferences().edit().putBoolean(KEY_CODE_LOGIN, enabled).apply()
    }

    @JvmStatic
    fun isCodeLoginEnabled(): Boolean = preferences().getBoolean(KEY_CODE_LOGIN, false)

    @JvmStatic
    fun markUsed() {
        preferences().edit().putBoolean(KEY_USED, true).apply()
    }
}
