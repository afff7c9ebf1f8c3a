package com.zalnerex.launcher.common.constants

/**
 * What the user may do with an app from its long-press window (AppConfig.permission holds the code).
 * Codes inferred: 0 nothing, 1 clear data, 2 uninstall, 3 both.
 */
enum class AppPermission(val code: Int) {
    NONE(0),
    CLEAR_ONLY(1),
    DELETE_ONLY(2),
    CLEAR_AND_DELETE(3)
}
