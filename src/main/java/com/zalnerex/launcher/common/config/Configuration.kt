/*
 * Holds the launcher's settings that change with the environment. The database file name, big-data
 * URL, ini file name, micro-service base URL and HTTP URL list live in memory with production
 * defaults. The global permission mask and the environment mode are read from and written to
 * shared preferences on every access. loadEnvironment reads the stored mode and replaces the
 * in-memory settings with one of four fixed sets, so a caller that changes environmentMode must
 * call it again before the other values follow. The micro-service helpers build their addresses
 * from microUrl at call time, so they reflect whatever loadEnvironment last set.
 */
package com.zalnerex.launcher.common.config

import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.constants.Constants
import com.zalnerex.launcher.common.util.SharePreferencesUtil

object Configuration {
    /**
     * Prefix on every log line written by the setters and by showTip.
     */
    private const val TAG = "Debug[Lc] "

    /**
     * These four codes are the values stored in environmentMode and matched by loadEnvironment and
     * getEnvironmentDesc; any other stored value matches neither.
     */
    const val ENVIRONMENT_PRODUCTION = 1//正式环境
    const val ENVIRONMENT_TEST = 2//测试环境
    const val ENVIRONMENT_DEVELOP = 3//开发环境
    const val ENVIRONMENT_PRE_RELEASE = 4 //预发环境

    /**
     * 数据库名称
     */
    @JvmStatic
    var databaseName: String = "xh_launcher.db"
        set(value) {
            // The setters log each new value, so a loadEnvironment call that matches a mode writes
            // one log line for each of the five settings it assigns.
            field = value
            XHLog.d(TAG, "modify databaseName : $value")
        }

    /**
     * 大数据采集的url
     */
    @JvmStatic
    var bigDataUrl: String = "https://bigdata.launcher.example"
        set(value) {
            field = value
            XHLog.d(TAG, "modify bigDataUrl : $value")
        }
    /**
     * ini配置文件的名称
     */
    @JvmStatic
    var launcherIniName: String = "launcher.ini"
        set(value) {
            field = value
            XHLog.d(TAG, "modify launcherIniName : $value")
        }
    /**
     * Read afresh on every call of microService and microServerRestfulArray, so changing it
     * changes what they return.
     */
    @JvmStatic
    var microUrl: String = "https://ms.launcher.example"
        set(value) {
            field = value
            XHLog.d(TAG, "modify microServiceURL : $value")
        }

    @JvmStatic
    var httpUrlArray: Array<String> = Constants.Default.URL_ARRAY
        set(value) {
            field = value
            XHLog.d(TAG, "modify httpUrlArray : $value")
        }

    /**
     * 全局权限
     */
    @JvmStatic
    var permission: Long
        get() = SharePreferencesUtil.get("permission_17", Permission.defaultPermission) as Long
        set(value) = run {
            // Stored under the versioned key permission_17; when nothing is stored, the getter
            // returns Permission.defaultPermission, which stays 0 until Permission.initPermission
            // has run.
            SharePreferencesUtil.put("permission_17", value)
            XHLog.d(TAG, "modify permission : $value")
        }

    /**
     * 当前环境标识
     */
    @JvmStatic
    var environmentMode: Int
        get() = SharePreferencesUtil.get("environmentMode", ENVIRONMENT_PRODUCTION) as Int
        set(value) = SharePreferencesUtil.put("environmentMode", value)

    /**
     * 微服务的IP地址数组，获取地址列表方式1
     */
    @JvmStatic
    fun microServerArray(): Array<String> {
        // Wraps the single address from microService in a one-element array, so list-based callers
        // always get exactly one entry.
        return Array(1) {
            microService()
        }
    }

    /**
     * 微服务的IP地址，获取方式1
     */
    @JvmStatic
    fun microService(): String {
        return microUrl + "/XhServerMg/GetXsList"
    }

    /**
     * 微服务的IP地址数组，获取地址列表方式2
     */
    @JvmStatic
    fun microServerRestfulArray(): Array<String> {
        // Same one-element shape as microServerArray, but it appends the /api/v1/pub/microServer/
        // path instead of /XhServerMg/GetXsList.
        return Array(1) {
            microUrl + "/api/v1/pub/microServer/"
        }
    }

    /**
     * 根据当前环境标识加载对应的环境数据
     */
    @JvmStatic
    fun loadEnvironment() {
        // The mode is read once from preferences; for a value outside 1 to 4 no branch runs,
        // nothing is logged and the current settings stay as they are.
        when (environmentMode) {
            ENVIRONMENT_PRODUCTION -> {
                showTip("加载正式环境")
                loadProductionEnvironment()
            }
            ENVIRONMENT_PRE_RELEASE -> {
                showTip("加载预发环境")
                loadPrereleaseEnvironment()
            }
            ENVIRONMENT_TEST -> {
                showTip("加载测试环境")
                loadTestEnvironment()
            }
            ENVIRONMENT_DEVELOP -> {
                showTip("加载开发环境")
                loadDevelopEnvironment()
            }
        }
    }

    @JvmStatic
    private fun showTip(message: String) {
        XHLog.i(TAG, message)
    }

    /**
     * 正式环境：
     * 数据库名称：xh_launcher.db
     * ini配置文件名称：launcher.ini
     */
    private fun loadProductionEnvironment() {
        // Each of the four loaders assigns all five in-memory settings, so switching environments
        // leaves no value behind from the previous one.
        httpUrlArray = Constants.Default.URL_ARRAY
        bigDataUrl = "https://bigdata.launcher.example"
        databaseName = "xh_launcher.db"
        launcherIniName = "launcher.ini"
        microUrl = "https://ms.launcher.example"
    }

    /**
     * 预发环境：
     * 数据库名称：xh_launcher_pre.db
     * ini配置文件名称：launcher_pre.ini
     */
    private fun loadPrereleaseEnvironment() {
        httpUrlArray = arrayOf("https://203.0.113.10/ztp")
        bigDataUrl = "https://203.0.113.10/bigdata"
        databaseName = "xh_launcher_pre.db"
        launcherIniName = "launcher_pre.ini"
        microUrl = "https://203.0.113.10/ms"
    }

    /**
     * 测试环境：
     * 数据库名称：xh_launcher_test.db
     * ini配置文件名称：launcher_test.ini
     */
    private fun loadTestEnvironment() {
        httpUrlArray = arrayOf("http://203.0.113.20:9001/ztp")
        bigDataUrl = "bigdata-test.example"
        databaseName = "xh_launcher_test.db"
        launcherIniName = "launcher_test.ini"
        microUrl = "http://203.0.113.20:9001/ms"
    }

    /**
     * 开发环境：
     * 数据库名称：xh_launcher_develop.db
     * ini配置文件名称：launcher_develop.ini
     */
    private fun loadDevelopEnvironment() {
        httpUrlArray = arrayOf("http://203.0.113.20:6008/zty")
        bigDataUrl = "http://192.168.5.61:17086"
        databaseName = "xh_launcher_develop.db"
        launcherIniName = "launcher_develop.ini"
        microUrl = "http://203.0.113.20:6008/ms"
    }

    /**
     * 获取launcher ini文件的路径
     */
    @JvmStatic
    fun getLauncherInPath() : String = "${BaseApplication.getInstance().filesDir.absolutePath}/$launcherIniName"

    /**
     * 获取环境描述信息
     */
    @JvmStatic
    fun getEnvironmentDesc(environment : Int = environmentMode) : String {
        // The default argument is evaluated on each call, so it reads the stored mode; any unknown
        // code yields "??".
        return when (environment) {
            ENVIRONMENT_PRODUCTION -> {
                "生产环境"
            }
            ENVIRONMENT_PRE_RELEASE -> {
                "预发环境"
            }
            ENVIRONMENT_TEST -> {
                "测试环境"
            }
            ENVIRONMENT_DEVELOP -> {
                "开发环境"
            }
            else -> "??"
        }
    }
}
