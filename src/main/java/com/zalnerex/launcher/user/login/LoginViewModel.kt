package com.zalnerex.launcher.user.login

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils

import com.google.zxing.integration.android.IntentIntegrator
import com.zalnerex.launcher.common.base.AbsAndroidViewModel
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.data.entity.Account
import com.zalnerex.launcher.common.device.DeviceManager
import com.zalnerex.launcher.common.event.LicenseEvent
import com.zalnerex.launcher.common.http.ResponseException
import com.zalnerex.launcher.common.model.AccountModel
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.qr.LoginQr
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.router.Postcard
import com.zalnerex.launcher.router.ZRouter
import com.zalnerex.launcher.user.LoginUtil
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.user.UserConfiguration
import com.zalnerex.launcher.user.signature.SignatureDataUtil
import com.zaze.utils.JsonUtil

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The login screen: prefills the last account, logs in through the account model, and decides
 * where a successful login goes (reminder, device admin, device signing, home).
 */
class LoginViewModel(application: Application) : AbsAndroidViewModel(application) {

    companion object {
        /** Code that AccountModelImpl gives a login refused because the account is in arrears. */
        const val CODE_ACCOUNT_ARREARS = 1234590
    }

    /** The last logged-in account name, to prefill the account field. */
    val accountNameData = MutableLiveData<String>()
    /** The remembered password, to prefill the password field. */
    val passwordData = MutableLiveData<String>()
    /** Whether the password is kept after a login. */
    val rememberPasswordStatus = MutableLiveData<Boolean>()
    /** Whether the user agreement link shows for the typed account. */
    val showUserAgreement = MutableLiveData<Boolean>()
    /** Whether the QR-code login entry shows. */
    val showQRScanner = MutableLiveData<Boolean>()
    /** Whether the Wi-Fi tools panel is open. */
    val isWifiSelected = MutableLiveData<Boolean>()
    /** The arrow of the Wi-Fi tools button: pointing down when closed, up when open. */
    val wifiBtnRes = MutableLiveData<Drawable>()

    /** Asks the screen to request device-admin rights. */
    val activeAdmin = MutableLiveData<Boolean>()
    /** Where the screen goes next. */
    val postcard = MutableLiveData<Postcard>()
    /** The device must be signed for first (the value is the accessory status for signing). */
    val signature = MutableLiveData<Int>()
    /** A reminder that the user has to read before going on. */
    val reminder = MutableLiveData<LoginReminderInfo>()
    val skipToNetCheck = MutableLiveData<Boolean>()
    val skipToWifiManager = MutableLiveData<Boolean>()
    val skipToAuthenticationNetwork = MutableLiveData<Boolean>()

    private val accountModel: AccountModel by lazy { ModelFactory.getAccountModel() }

    init {
        isWifiSelected.value = false
        wifiBtnRes.value = wifiArrow(false)
    }

    /**
     * Prefills the last account and, if it was remembered, its password; the password is
     * remembered exactly when one is stored.
     */
    fun loadLocalCache() {
        val password = accountModel.latelyPassword
        rememberPasswordStatus.set(!TextUtils.isEmpty(password))
        accountNameData.set(accountModel.getLatelyAccountName())
        passwordData.set(password)
        showQRScanner.set(UserConfiguration.isCodeLoginEnabled())
    }

    /**
     * The agreement that a login accepts is offered as soon as an account is typed.
     */
    fun processUserAgreement(account: String) {
        showUserAgreement.set(!TextUtils.isEmpty(account))
    }

    fun changeRememberPwdStatus() {
        rememberPasswordStatus.set(true != rememberPasswordStatus.get())
    }

    fun login(accountName: String, password: String) {
        // Empty input is refused with a toast before any request.
        if (!LoginUtil.checkLoginFormat(accountName, password)) {
            return
        }
        showProgress("正在登录...")
        accountModel.userLogin(accountName, password)
                .subscribeOn(ThreadPlugins.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<Account>(compositeDisposable) {
                    override fun onNext(result: Account) {
                        val remind = result.accountExpireRemindContent
                        if (TextUtils.isEmpty(remind)) {
                            loginSuccess()
                        } else {
                            // The account expires soon: the login goes on once the reminder is read.
                            hideProgress()
                            reminder.set(LoginReminderInfo(remind!!, "", true))
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        hideProgress()
                        if (e is ResponseException && e.code == CODE_ACCOUNT_ARREARS) {
                            reminder.set(LoginReminderInfo(e.response.responseBody ?: "", "", false))
                        } else {
                            errorMessage.set("登录失败：${e.message}")
                        }
                    }
                })
    }

    /**
     * Goes on after a successful login: forgets the password unless it is remembered, then the
     * device needs admin rights and, if it is not signed for yet, signing; otherwise home.
     */
    fun loginSuccess() {
        if (true != rememberPasswordStatus.get()) {
            accountModel.saveLatelyPassword("")
        }
        hideProgress()
        if (!DeviceManager.isAdminActive) {
            activeAdmin.set(true)
            return
        }
        // The server tells whether this device still has to be signed for; its answer is kept in signature.ini.
        // Without an answer the stored status decides.
        ModelFactory.getSignatureModel().reqSignatureState()
                .map {
                    SignatureDataUtil.setSignatureStatus(SignatureDataUtil.map(it.deviceStatus!!, it.signInStatus!!))
                    it.partsStatus
                }
                .subscribeOn(ThreadPlugins.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<Int>(compositeDisposable) {
                    override fun onNext(result: Int) {
                        toNext(result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        toNext(0)
                    }
                })
    }

    private fun toNext(partsStatus: Int) {
        if (SignatureDataUtil.isNotSignature()) {
            signature.set(partsStatus)
            return
        }
        postcard.set(ZRouter.build("/app/home"))
        finish.set()
    }

    /**
     * Opens the device signing pages after the agreement was closed.
     */
    fun skipToSignature(partsStatus: Int) {
        postcard.set(ZRouter.build("/user/signature").apply {
            extras = Bundle().apply { putInt("partsStatus", partsStatus) }
        })
        hideProgress()
        finish.set()
    }

    /**
     * A scanned login QR code (JSON with account, code and currentId) is kept for the next login
     * of that account, and its account is filled in.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data) ?: return
        val contents = result.contents
        if (TextUtils.isEmpty(contents)) {
            // Scanning was cancelled.
            return
        }
        val loginQr = JsonUtil.parseJson(contents, LoginQr::class.java)
        if (loginQr == null || TextUtils.isEmpty(loginQr.account)) {
            errorMessage.set("无法识别的登录二维码")
            return
        }
        SessionData.setLoginQr(loginQr)
        accountNameData.set(loginQr.account)
    }

    fun onLicenseEvent(event: LicenseEvent) {
        // The licence guards the device-management features of the home screen; the login screen
        // only records the result.
        MyLog.i("Debug[Lc] ", "设备管理许可激活${if (event.isSuccess) "成功" else "失败"}")
    }

    fun startNetCheck() {
        skipToNetCheck.set(true)
    }

    fun selectWifi() {
        val selected = true != isWifiSelected.get()
        isWifiSelected.set(selected)
        wifiBtnRes.set(wifiArrow(selected))
    }

    fun openWifi() {
        skipToWifiManager.set(true)
    }

    fun authenticationNetwork() {
        skipToAuthenticationNetwork.set(true)
    }

    private fun wifiArrow(open: Boolean): Drawable? {
        return ContextCompat.getDrawable(getApplication(),
                if (open) R.drawable.user_login_wifi_arrow_up else R.drawable.user_login_wifi_arrow_down)
    }
}
