/*
 * Holds stateless launcher helpers. One checks that the installed package suits the logged-in
 * account type. Another looks up one input method id. The rest sum file sizes by recursing into
 * directories, and wildcard paths are expanded by the shell so that each matched path goes through
 * the same recursive sum.
 */
package com.zalnerex.launcher.common.util

import android.content.Context
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.constants.UserType
import com.zaze.utils.ZCommand
import java.io.File

/**
 * to 业务相关工具类
 */
object LauncherUtil {

    /**
     * 是否是一样的, 例如: 教师端app-教师端账号
     */
    @JvmStatic
    fun isUserTypeMatched(): Boolean {
        XHLog.i("Application[Lc] ", "检查 客户端类型和账号类型是否匹配")
        // Every account type other than student expects the teacher package, and only student
        // accounts expect the other package, so an unrecognised type is checked as a teacher
        // account.
        val isMatched = if (SessionData.getUserType() != UserType.STUDENT) {
            TextUtils.equals(BaseApplication.getInstance().packageName, "com.zalnerex.response_launcher_teacher")
        } else {
            TextUtils.equals(BaseApplication.getInstance().packageName, "com.zalnerex.launcher")
        }
        XHLog.i("Application[Lc] ", "客户端类型 : " + SessionData.getClientName())
        XHLog.i("Application[Lc] ", "账号类型 : " + SessionData.getUserTypeName())
        if (isMatched) {
            XHLog.i("Application[Lc] ", "客户端类型和账号类型匹配")
        } else {
            XHLog.w("Application[Lc] ", " 客户端类型和账号类型不匹配, 不更新")
        }
        return isMatched
    }

    @JvmStatic
    @Deprecated("use NetworkUtil.getNetworkType(context)")
    fun getNetType(context: Context = BaseApplication.getInstance()): Int {
        // Delegates entirely and returns only the numeric netType field of the result.
        return NetworkUtil.getNetworkType(context).netType
    }

    /**
     * 设置息屏时间
     */
    @JvmStatic
    fun setScreenCloseTime(timeMillis: Int) {
    }

    /**
     * 获取默认输入法
     */
    @JvmStatic
    fun getDefaultInputMethod(context: Context): String {
        // Returns the first listed input method whose id contains the marker; an empty string
        // means none matched, the list was null or empty, or the lookup threw.
        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val infoList = imm.inputMethodList
            if (infoList != null && infoList.isNotEmpty()) {
                for (info in infoList) {
                    if (info.id.contains("com.xh.ime")) {
                        return info.id
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 获取文件大小
     * filePath: 文件路径
     */
    fun getFileLength(filePath: String): Long {
        // A missing path counts as 0, a plain file gives its own length, and a directory sums its
        // children recursively; a directory whose listFiles returns null adds nothing.
        val file = File(filePath)
        if (file.exists()) {
            return if (file.isDirectory) {
                val list = file.listFiles()
                var length: Long = 0
                //遍历
                list?.forEach { length += getFileLength(it.absolutePath) }
                length
            } else {
                file.length()
            }
        }
        return 0
    }

    /**
     * 获取通配路径匹配到的文件总大小
     */
    @JvmStatic
    fun getWildcardFileLength(filePath: String): Long {
        // Only paths containing '*' are measured, so a plain path returns 0 even if it exists. ls
        // -d lists each match itself rather than a directory's contents, e.g. a pattern matching
        // two files of 10 and 20 bytes gives 30.
        if (filePath.contains("*")) {
            var length: Long = 0
            //遍历
            ZCommand.execCmdForRes("ls -d $filePath").successList
                    ?.forEach { length += getFileLength(it) }
            return length
        }
        return 0
    }

}
