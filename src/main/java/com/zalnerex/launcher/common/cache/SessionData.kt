package com.zalnerex.launcher.common.cache

import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.data.entity.Account
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.network.NetworkType
import com.zalnerex.launcher.common.qr.LoginQr
import com.zalnerex.provider.core.db.CPVDUserData
import com.zalnerex.provider.core.dto.CPVDUser

/**
 * The logged-in session: the user that LoginUtil.afterLogin stored through the provider (CPVDUserData), and the
 * last logged-in account kept by the account model.
 */
object SessionData {
    private const val STUDENT = 1

    @Volatile
    private var account: Account? = null

    @Volatile
    private var loginQr: LoginQr? = null

    @Volatile
    private var user: CPVDUser? = null

    /** Counts the clears, so that a read begun before a clear does not put its old value back after it. */
    @Volatile
    private var clears = 0
    private val lock = Any()

    /**
     * The stored user, read from the provider once and kept until [clearCache] (which CacheManager.clearUserCache
     * calls after a login, a token refresh and a logout).
     */
    @JvmStatic
    fun getUser(): CPVDUser? {
        user?.let { return it }
        val seen = clears
        return CPVDUserData.getUser(BaseApplication.getInstance())?.also { keep(seen) { user = it } }
    }

    @JvmStatic
    fun isLogin(): Boolean {
        val user = getUser()
        return user != null && user.loginStatus == 1 && user.userId > 0
    }

    @JvmStatic
    fun getUserId(): Long = getUser()?.userId ?: 0L

    @JvmStatic
    fun getSchoolId(): Long = getUser()?.schoolId ?: 0L

    @JvmStatic
    fun getSchoolName(): String? = getUser()?.schoolName

    @JvmStatic
    fun getUserType(): Int = getUser()?.userType ?: 0

    @JvmStatic
    fun getClassIds(): IntArray = getUser()?.classIds ?: IntArray(0)

    @JvmStatic
    fun getAccessToken(): String? = getUser()?.accessToken

    @JvmStatic
    fun getUsername(): String? = getUser()?.username

    @JvmStatic
    fun getAvatarPath(): String? = getUser()?.avatarPath

    @JvmStatic
    fun getAvatarMd5(): String? = getUser()?.avatarMd5

    /** The stored account name and password of the logged-in user (the last login's). */
    @JvmStatic
    fun getAccountName(): String? = getUser()?.accountName

    @JvmStatic
    fun getPassword(): String? = getUser()?.password

    @JvmStatic
    fun getHotLine(): String? = reloadAccountInfo().hotLine

    @JvmStatic
    fun isStudent(): Boolean = getUserType() == STUDENT

    @JvmStatic
    fun getUserTypeName(): String = if (isStudent()) "学生" else "教师"

    @JvmStatic
    fun isStudentLauncher(): Boolean = BaseApplication.getInstance().isStudentLauncher

    @JvmStatic
    fun getClientName(): String = if (isStudentLauncher()) "学生端" else "教师端"

    @JvmStatic
    fun isOnline(): Boolean = BaseApplication.getInstance().isOnline

    /**
     * Reads the network state now, rather than the last one seen.
     */
    @JvmStatic
    fun getRealtimeNetwork(): NetworkType = BaseApplication.getInstance().refreshNetwork()

    /**
     * The last logged-in account, read again from storage after [clearCache]; an empty account when none is stored.
     */
    @JvmStatic
    fun reloadAccountInfo(): Account {
        account?.let { return it }
        val seen = clears
        return (ModelFactory.getAccountModel().latelyAccount ?: Account()).also { keep(seen) { account = it } }
    }

    private fun keep(seen: Int, store: () -> Unit) = synchronized(lock) {
        if (seen == clears) {
            store()
        }
    }

    /**
     * The login QR code last scanned; the next login request carries it.
     */
    @JvmStatic
    fun getLoginQr(): LoginQr? = loginQr

    @JvmStatic
    fun setLoginQr(qr: LoginQr?) {
        loginQr = qr
    }

    /**
     * Type of the network last seen: 10 Wi-Fi, 20 mobile, other values none or unusable (NetworkType).
     */
    @JvmStatic
    fun getWifiType(): Int = BaseApplication.getInstance().networkType.netType

    @JvmStatic
    fun clearCache() = synchronized(lock) {
        clears++
        user = null
        account = null
    }
}
