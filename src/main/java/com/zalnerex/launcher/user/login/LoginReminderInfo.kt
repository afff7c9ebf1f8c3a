/*
 * Immutable holder for a login reminder's message, image path and success flag.
 */
package com.zalnerex.launcher.user.login

data class LoginReminderInfo(val message: String, val imagePath: String, val isLoginSuccess: Boolean) {
}
