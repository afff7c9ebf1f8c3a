/*
 * Keeps per-user app lock data in plain files and mirrors it into CPVDAppData. A shared password
 * file holds one "userId&&encodedPassword" line per user. Each user's locked package names live in
 * a separate file whose path is APP_LOCKS_DIR followed directly by the user id. Every operation
 * reads a whole file, changes the in-memory copy and rewrites it, so the current SessionData user
 * id decides which entries are touched. File errors are swallowed: reads then yield empty results,
 * and writes return false or do nothing.
 */
package com.zalnerex.launcher.common.util

import android.text.TextUtils
import com.xh.xhcore.common.http.archi.MD5Util
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.config.Configuration
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.constants.FilePath
import com.zalnerex.provider.core.db.CPVDAppData
import com.zaze.utils.FileUtil
import java.io.File
import java.io.FileWriter

object AppLockUtil {
    /**
     * Includes Configuration.environmentMode, so each environment mode gets its own directory.
     */
    val APP_LOCKS_DIR = FilePath.KEEP_DIR + "/" + Configuration.environmentMode + "/appLocks"

    /**
     * String form of the session user id, used both as the key in the password file and as the
     * suffix of the package list file name.
     */
    private val userKey: String
        @JvmStatic
        get() = userLongKey.toString()

    private val userLongKey: Long
        get() = SessionData.getUserId()

    @JvmStatic
    private fun readAppLockConfig(): HashMap<String, String> {
        // Skips lines that are empty, that do not split into exactly two parts on "&&", or that
        // have an empty side; a repeated user key keeps the value from its last line.
        val passwordLocks = HashMap<String, String>()
        try {
            val file = File("$APP_LOCKS_DIR/password")
            if (!file.exists()) {
                return passwordLocks
            }
            for (line in file.readLines()) {
                if (!TextUtils.isEmpty(line)) {
                    val tmp = line.split("&&")
                    if (tmp.size != 2 || TextUtils.isEmpty(tmp[0]) || TextUtils.isEmpty(tmp[1])) {
                        continue
                    }
                    passwordLocks[tmp[0]] = tmp[1]
                }
            }
        } catch (ignore: Exception) {
        }

        return passwordLocks
    }

    /**
     * Returns false when the password file could not be written.
     */
    @JvmStatic
    private fun writeAppLockConfig(passwordLocks: HashMap<String, String>): Boolean {
        return try {
            val file = File("$APP_LOCKS_DIR/password")
            FileUtil.createFileNotExists(file.absolutePath)
            // append=false truncates the file, so the whole map is rewritten each time.
            val fw = FileWriter(file, false)
            for (entry in passwordLocks) {
                fw.append(entry.key).append("&&").append(entry.value).append("\n")
            }
            fw.close()
            true
        } catch (ignore: Exception) {
            false
        }
    }

    @JvmStatic
    fun putAppLock(password: String) {
        val appLocksMap = readAppLockConfig()
        // Only the MD5Util.encode result is stored, and verifyAppLockPassword compares against the
        // same encoding, so both must use one encoder.
        appLocksMap[userKey] = MD5Util.encode(password)
        // The global lock flag is set only after the file write succeeds.
        if (writeAppLockConfig(appLocksMap)) {
            refreshGlobalLockStatus(true)
        }
    }

    @JvmStatic
    val isHadAppLock: Boolean
        get() {
            val appLocksMap = readAppLockConfig()
            return appLocksMap.keys.contains(userKey)
        }

    @JvmStatic
    fun refreshGlobalLockStatus(isNeedUnlock: Boolean) {
        CPVDAppData.updateGlobalAppLockedStatus(userLongKey, isNeedUnlock)
    }

    @JvmStatic
    fun verifyAppLockPassword(password: String): Boolean {
        val appLocksMap = readAppLockConfig()
        // A user with no entry never verifies, whatever password is given.
        return if (!appLocksMap.containsKey(userKey)) {
            false
        } else appLocksMap[userKey] == MD5Util.encode(password)

    }

    @JvmStatic
    fun clearAppLockPassword() {
        val appLocksMap = readAppLockConfig()
        appLocksMap.remove(userKey)
        // The package list and its database statuses are cleared before the password map is saved,
        // and the write result is ignored.
        clearAppLockList()
        writeAppLockConfig(appLocksMap)
    }

    @JvmStatic
    fun readAppLockList(): List<String> {
        val appLockList = ArrayList<String>()
        try {
            val file = File(APP_LOCKS_DIR + userKey)
            if (!file.exists()) {
                return appLockList
            }
            for (line in file.readLines()) {
                if (!TextUtils.isEmpty(line)) {
                    appLockList.add(line)
                }
            }
        } catch (ignore: Exception) {
        }

        return appLockList
    }

    @JvmStatic
    fun writeAppLockList(packageNames: List<String>) {
        try {
            val file = File(APP_LOCKS_DIR + userKey)
            FileUtil.createFileNotExists(file.absolutePath)
            val fw = FileWriter(file)
            for (packageName in packageNames) {
                fw.append(packageName).append("\n")
            }
            fw.close()
        } catch (ignore: Exception) {
        }

    }

    fun addAppLockList(packageName: String) {
        val appLocks = readAppLockList().toMutableList()
        // Adding a package that is already listed leaves the file content unchanged but still
        // marks the package locked in the database.
        if (!appLocks.contains(packageName)) {
            appLocks.add(packageName)
        }
        writeAppLockList(appLocks)
        CPVDAppData.updateAppLockStatus(userLongKey, packageName, true)
    }

    fun removeAppLockList(packageName: String) {
        val appLocks = readAppLockList().toMutableList()
        appLocks.remove(packageName)
        writeAppLockList(appLocks)
        CPVDAppData.updateAppLockStatus(userLongKey, packageName, false)
    }

    @JvmStatic
    fun clearAppLockList(): Boolean {
        val file = File(APP_LOCKS_DIR + userKey)
        // A missing file counts as already cleared and skips the database clear; otherwise the
        // result is whether delete succeeded.
        if (!file.exists()) {
            return true
        } else {
            CPVDAppData.clearAllAppLockedStatus(userLongKey)
        }
        return file.delete()
    }

    @JvmStatic
    fun refreshUserApplockInfo() {
        if (Permission.isDebugMode()) {
            // Runs only in debug mode. The global status is read first and written back last, so
            // rebuilding the per-app statuses from the file ends with the same global value it
            // started with.
            val globalStatus = CPVDAppData.getGlobalAppLockedStatus(userLongKey)
            CPVDAppData.clearAllAppLockedStatus(userLongKey)
            val temp = HashMap<String, String>()
            for (appName in readAppLockList()) {
                temp[appName] = java.lang.Boolean.TRUE.toString()
            }
            CPVDAppData.updateAppsLockStatus(userLongKey, temp)
            CPVDAppData.updateGlobalAppLockedStatus(userLongKey, globalStatus)
        }
    }
}
