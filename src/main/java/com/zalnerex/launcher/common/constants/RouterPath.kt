/*
 * Gathers the launcher's screen route paths as compile-time constants, so the code that declares a
 * route and the code that navigates to it can share one string instead of repeating literals. The
 * paths are grouped by their first segment, such as user, app, library, application and
 * usercenter.
 */
package com.zalnerex.launcher.common.constants

/**
 * 集中管理路由路径
 */
object RouterPath {
    const val DIRECTION_ACTIVITY = "/user/direction"

    const val SIGNATURE_ACTIVITY = "/user/signature"

    const val WELCOME_ACTIVITY = "/app/welcome"
    const val HOME_ACTIVITY = "/app/home"
    const val LOGIN_ACTIVITY = "/user/login"
    const val DEVELOPER_ACTIVITY = "/app/developer"
    const val CONFIG_ACTIVITY = "/app/config"
    /**
     * Nested under the CONFIG_ACTIVITY path, one level deeper.
     */
    const val NETWORK_LINE_ACTIVITY = "/app/config/network/lines"
    const val ASSIST_ACTIVITY = "/app/assist"
    const val DEBUG_ACTIVITY = "app/debug"
    const val CONTROL_ACTIVITY = "/control/main"//管控主界面

    const val REPLENISH_MESSAGE_ACTIVITY = "/library/user/info/replenish"
    const val FORGET_PASSWORD_ACTIVITY = "/library/password/forget"

    /**
     * The four app-lock screens share the /application/applock prefix.
     */
    const val APP_LOCK_LIST_ACTIVITY = "/application/applock/list"
    const val VERIFY_USER_ACTIVITY = "/application/applock/verifyUser"
    const val VERIFY_FIND_PASSWORD_ANSWER_ACTIVITY = "/application/applock/verifyAnswer"
    const val APP_LOCK_PASSWORD_ACTIVITY = "/application/applock/password"
    const val APP_STORAGE_ACTIVITY = "/application/storage"

    //消息中心
    const val MESSAGE_CENTER_ACTIVITY = "/usercenter/message/center"
    /**
     * Shares the /usercenter/message prefix with the message center.
     */
    const val MESSAGE_DETAIL_ACTIVITY = "/usercenter/message/detail"
}
