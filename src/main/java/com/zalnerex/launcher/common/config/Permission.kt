/*
 * Encodes launcher permissions as bit flags in a Long, and each constant is a distinct power of
 * two. initPermission rebuilds defaultPermission from zero, depending on whether the app is the
 * student or the teacher launcher, and Configuration.permission falls back to that value when
 * nothing is stored. addPermission and removePermission only compute a new mask from their
 * arguments, so callers must store the result themselves. The public checkPermission tests against
 * the stored Configuration.permission, while isDebugMode tests only defaultPermission.
 */
package com.zalnerex.launcher.common.config

import com.zalnerex.launcher.common.base.BaseApplication

/**
 * 用位表示权限
 */
object Permission {
    /**
     * 权限版本号
     */
    const val VERSION = 17

    @Deprecated("")
    const val DEBUG_INFO = 1L//控制台调试

    const val DEBUG_MODE = 4L//调试模式
    const val FIRE_WALL = 8L//启用防火墙模式

    //32
    const val AUTO_UPDATE_APP = 32L//自动更新学习平板
    //64
    const val AUTO_UPDATE_LAUNCHER = 64L//自动更新桌面
    //128
    const val DELETE_UN_KEEP_APP = 128L//删除非保留应用
    //256
    const val SYSTEM_ADMIN_SDK = 256L//是否注册系统管理员
    //512
    const val AUTO_UPLOAD_LOG = 512L//自动日志上传版本
    //1024
    const val SHOW_OTHER_APP = 1024L//显示其他应用，1是，0否
    //2048
    const val AUTO_REBOOT = 2048L//自动重启开关
    /////////////////////////////////////////////////////////
    //控制开关
    const val CONTROL = 4096L
    //快捷操作
    const val FAST_DEBUG = 8192L
    //操作栏权限
    const val NOTIFICATION = 16384L
    //禁止访问剪切板
    const val FORBIDDEN_CLIPBOARD = 32768L

    /**
     * Stays 0 until initPermission runs.
     */
    var defaultPermission: Long = 0

    /**
     * 初始化权限
     */
    @JvmStatic
    fun initPermission() {
        // The reset comes first so that a repeated call does not carry bits over from the previous
        // run.
        defaultPermission = 0L


        val application = BaseApplication.getInstance()
        //学生端
        if (application.isStudentLauncher()) {
            // The student mask adds DELETE_UN_KEEP_APP (128) and FORBIDDEN_CLIPBOARD (32768) on
            // top of the teacher mask. With the shared flags below, the teacher mask is 23416 and
            // the student mask is 56312.
            defaultPermission = addPermission(defaultPermission, DELETE_UN_KEEP_APP)
            defaultPermission = addPermission(defaultPermission, FIRE_WALL)
            defaultPermission = addPermission(defaultPermission, FORBIDDEN_CLIPBOARD)

        } else {//教师端
            defaultPermission = addPermission(defaultPermission, FIRE_WALL)
        }
        defaultPermission = addPermission(defaultPermission, NOTIFICATION)
        defaultPermission = addPermission(defaultPermission, CONTROL)
        defaultPermission = addPermission(defaultPermission, AUTO_REBOOT)

        defaultPermission = addPermission(defaultPermission, PUSH_SDK)
        defaultPermission = addPermission(defaultPermission, AUTO_UPDATE_APP)
        defaultPermission = addPermission(defaultPermission, AUTO_UPDATE_LAUNCHER)
        defaultPermission = addPermission(defaultPermission, AUTO_UPLOAD_LOG)

        defaultPermission = addPermission(defaultPermission, SYSTEM_ADMIN_SDK)

        // 构建渠道与正式渠道比较，非正式渠道开启调试模式
        if ("Production" != "Production") {
            //显示调试信息
            defaultPermission = addPermission(defaultPermission, DEBUG_MODE)

        }
    }

    /**
     * 添加权限
     */
    @JvmStatic
    fun addPermission(ownPermission: Long, permission: Long) = run {
        // ORs in the flag only when none of its bits are set: addPermission(8, 16) gives 24, and
        // addPermission(24, 16) returns 24 unchanged.
        if (!checkPermission(ownPermission, permission)) {
            ownPermission or permission
        } else {
            ownPermission
        }
    }

    /**
     * 移除权限
     */
    @JvmStatic
    fun removePermission(ownPermission: Long, permission: Long) = run {
        if (checkPermission(ownPermission, permission)) {
            // ANDs with the inverted flag to clear its bits: removePermission(24, 16) gives 8,
            // while removePermission(8, 16) returns 8 as it is.
            ownPermission and permission.inv()
        } else {
            ownPermission
        }
    }

    /**
     * 是否是调试模式
     */
    @JvmStatic
    fun isDebugMode(): Boolean {
        return checkPermission(defaultPermission, DEBUG_MODE)
    }

    @JvmStatic
    fun checkPermission(permission: Long): Boolean {
        return checkPermission(Configuration.permission, permission)
    }

    private fun checkPermission(ownPermission: Long, permission: Long): Boolean {
        // True when the two masks share at least one bit, so a permission argument that combines
        // several flags passes if any one of them is present.
        return ownPermission and permission > 0
    }


    /**
     * Bit 16 fills the gap between FIRE_WALL (8) and AUTO_UPDATE_APP (32).
     */
    const val PUSH_SDK = 16L//bigData
}
