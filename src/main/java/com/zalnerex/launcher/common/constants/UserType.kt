package com.zalnerex.launcher.common.constants

/**
 * User types as the server sends them (1 student, 2 teacher).
 */
object UserType {
    const val STUDENT = 1
    const val TEACHER = 2

    /**
     * Role name for an account whose server data carries no roles.
     */
    @JvmStatic
    fun role(userType: Int): String {
        return if (userType == STUDENT) "student" else "teacher"
    }
}
