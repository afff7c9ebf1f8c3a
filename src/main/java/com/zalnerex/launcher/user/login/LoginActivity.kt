/*
 * Runs the login screen: it binds a LoginViewModel to the layout and turns each of the view
 * model's LiveData streams into one UI action, such as filling the inputs, showing dialogs,
 * navigating, or starting network tools. Button clicks and text edits go back into the view model,
 * as do activity results and LicenseEvent posts from EventBus. The view model must be created and
 * observed in init before any of these callbacks run. Around this the activity handles the
 * agreement dialog, a reminder dialog with a countdown, and a QR image that can be retried.
 */
package com.zalnerex.launcher.user.login

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.config.Configuration
import com.zalnerex.launcher.common.config.Permission
import com.zalnerex.launcher.common.device.DeviceManager
import com.zalnerex.launcher.common.event.LicenseEvent
import com.zalnerex.launcher.common.util.ApplicationUtil
import com.zalnerex.launcher.common.util.InputMethodUtil
import com.zalnerex.launcher.common.util.TextWatchAdapter
import com.zalnerex.launcher.common.util.app.SpecialApp
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.ext.onClick
import com.zalnerex.launcher.library.usercenter.ui.ReplenishMessageActivity
import com.zalnerex.launcher.router.Postcard
import com.zalnerex.launcher.router.ZRouter
import com.zalnerex.launcher.router.anno.Router
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.user.databinding.UserLoginActBinding
import com.zalnerex.launcher.user.qrcode.ui.impl.QrCodeActivity
import com.zaze.utils.ZOnClickHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Router(path = "/user/login")
class LoginActivity : AbsActivity() {
    /**
     * Assigned only at the end of the observer setup in init; onActivityResult and onLicenseEvent
     * read it, so they must not run before init has finished.
     */
    internal lateinit var viewModel: LoginViewModel

    /**
     * Created lazily by showAgreement and reused for every later call, so only one agreement
     * fragment exists; onDestroy dismisses it.
     */
    private var agreementDialog: DialogFragment? = null

    override fun isFullScreen(): Boolean {
        return true
    }

    // Swallow all key events on the login screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The method returns true without calling super, so even the back key never reaches the
        // default handling and cannot close this screen.
        return true
    }

    override fun init(savedInstanceState: Bundle?) {
        val binding = DataBindingUtil.setContentView<UserLoginActBinding>(this, R.layout.user_login_act)
        // Lets data-binding expressions in the layout observe the view model's LiveData with this
        // activity's lifecycle.
        binding.lifecycleOwner = this
        // This local shadows the field; the click lambdas below capture this local, not the field.
        val viewModel = obtainViewModel(LoginViewModel::class.java)
        viewModel.errorMessage.observe(this, Observer { showError(it) })
        viewModel.accountNameData.observe(this, Observer { setInputAccountName(it) })
        viewModel.passwordData.observe(this, Observer { setInputPassword(it) })
        viewModel.progress.observe(this, Observer { progress(it) })
        viewModel.showQRScanner.observe(this, ShowQrScannerObserver(this))
        // Null payloads are skipped by the safe calls here and in the signature and reminder
        // observers.
        viewModel.tipDialog.observe(this, Observer { it?.build(this@LoginActivity)?.show() })
        viewModel.showUserAgreement.observe(this, Observer { dealUserAgreement(it) })
        // The emitted value is ignored; any emission asks for device admin permission.
        viewModel.activeAdmin.observe(this, Observer { DeviceManager.enableAdminPermission(this@LoginActivity) })

        viewModel.postcard.observe(this, Observer { it?.navigate(this) })
        viewModel.skipToNetCheck.observe(this, Observer {
            BuryDetail.onClick("10002")
            startNetCheck()
        })
        viewModel.skipToWifiManager.observe(this, Observer {
            BuryDetail.onClick("10001")
            openWifi()
        })
        viewModel.skipToAuthenticationNetwork.observe(this, Observer { SpecialApp.authenticationNetwork(this@LoginActivity) })
        viewModel.finish.observe(this, Observer { finish() })
        viewModel.signature.observe(this, Observer { it?.let { showAgreementAndSignature(it) } })
        viewModel.reminder.observe(this, Observer { it?.let { showReminderDialog(it.message, it.isLoginSuccess, it.imagePath) } })

        // The field is set only after all observers are registered.
        this.viewModel = viewModel
        binding.viewModel = viewModel
        // Balanced by unregister in onDestroy; onLicenseEvent receives the posts.
        EventBus.getDefault().register(this)
        LogoWidget.initLogo(this, findViewById(R.id.login_logo_iv))
        if (Permission.isDebugMode()) {
            showDebugMode()
        }

        findViewById<TextView>(R.id.login_btn).onClick {
            InputMethodUtil.dismiss(this@LoginActivity)
            // The keyboard is hidden first; the view model gets the account lowercased and trimmed
            // and the password trimmed.
            viewModel.login(getInputAccountName(), getInputPassword())
        }

        findViewById<TextView>(R.id.login_version_tv).onClick {
            BuryDetail.onClick("10014")
            startActivity(Intent(this@LoginActivity, QrCodeActivity::class.java))
        }

        findViewById<TextView>(R.id.login_forget_pwd_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.login_forget_pwd_tv).onClick {
            BuryDetail.onClick("10004")
            ZRouter.build("/library/password/forget").apply {
                // The current account text goes to the forget-password route under the "account"
                // extra, so that screen can be prefilled.
                extras = Bundle().apply { putString("account", getInputAccountName()) }
                navigate(this@LoginActivity)
            }
        }

        findViewById<EditText>(R.id.login_username_edt).addTextChangedListener(TextWatchAdapter({
            // Each edit to the account field re-evaluates whether the user agreement link should
            // be shown for the new name.
            viewModel.processUserAgreement(getInputAccountName())
        }))

        findViewById<TextView>(R.id.login_version_tv).text = String.format("版本号: ${BaseApplication.getInstance().version}")
        viewModel.loadLocalCache()

        // Run once at startup with whatever the field holds, because the watcher above only reacts
        // to later edits.
        viewModel.processUserAgreement(getInputAccountName())
    }


    private fun showDebugMode() {
        findViewById<Button>(R.id.login_debug_btn).visibility = View.VISIBLE
        findViewById<Button>(R.id.login_debug_btn).text = Configuration.getEnvironmentDesc()
        // This button opens the config screen and finishes the login, while the line-switch button
        // below navigates without finishing.
        findViewById<Button>(R.id.login_debug_btn).onClick {
            ZRouter.build("/app/config").navigate(this@LoginActivity)
            finish()
        }
        findViewById<Button>(R.id.login_switch_line_btn).visibility = View.VISIBLE
        findViewById<Button>(R.id.login_switch_line_btn).onClick {
            ZRouter.build("/app/config/network/lines").navigate(this@LoginActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded after super so the view model can react to screens it launched.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A null status changes nothing; false removes the listener and uses INVISIBLE, so the link
     * keeps its layout space.
     */
    private fun dealUserAgreement(showStatus: Boolean?) {
        showStatus?.apply {
            if (this) {
                findViewById<TextView>(R.id.login_user_agreement_tv).visibility = View.VISIBLE
                ZOnClickHelper.setOnClickListener(findViewById<TextView>(R.id.login_user_agreement_tv), View.OnClickListener { showAgreement() })
            } else {
                findViewById<TextView>(R.id.login_user_agreement_tv).setOnClickListener(null)
                findViewById<TextView>(R.id.login_user_agreement_tv).visibility = View.INVISIBLE
            }
        }
    }

    private fun showAgreementAndSignature(partsStatus: Int) {
        // Cancelling the agreement dialog starts progress and continues to signature with the same
        // partsStatus.
        showAgreement(DialogInterface.OnCancelListener {
            progress("跳转签收")
            viewModel.skipToSignature(partsStatus)
        })
    }

    private fun showAgreement(cancelListener: DialogInterface.OnCancelListener? = null) {
        BuryDetail.onClick("10013")
        val fragment = (agreementDialog ?: AgreementDialogFragment().apply { agreementDialog = this })
        // showNow commits synchronously, so the fragment's dialog exists on the next line; the
        // cancel listener is replaced on each call, and a plain call passes null and clears one
        // set by showAgreementAndSignature.
        fragment.showNow(supportFragmentManager, "agreement")
        fragment.dialog?.setOnCancelListener(cancelListener)
    }

    private fun setInputAccountName(account: String?) {
        // Null or empty values leave the current text alone; otherwise the cursor is moved to the
        // end of the account.
        if (!TextUtils.isEmpty(account)) {
            findViewById<EditText>(R.id.login_username_edt).setText(account)
            account?.apply { findViewById<EditText>(R.id.login_username_edt).setSelection(account.length) }
        }
    }

    private fun setInputPassword(password: String?) {
        if (!TextUtils.isEmpty(password)) {
            findViewById<EditText>(R.id.login_password_edt).setText(password)
        }
    }

    private fun getInputAccountName(): String {
        // toLowerCase uses the default locale and runs before trim, so " Abc " becomes "abc".
        return findViewById<EditText>(R.id.login_username_edt).text.toString().toLowerCase().trim()
    }

    private fun getInputPassword(): String {
        return findViewById<EditText>(R.id.login_password_edt).text.toString().trim()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only intents whose "from" extra equals ReplenishMessageActivity's simple class name call
        // progress with null.
        if (intent?.getStringExtra("from") == ReplenishMessageActivity::class.java.simpleName) {
            MyLog.d("Debug[Lc] ", "补全信息后跳转登录页")
            progress(null)
        }
    }

    override fun onDestroy() {
        // dismissAllowingStateLoss avoids the exception a normal dismiss would throw after state
        // has been saved.
        agreementDialog?.dismissAllowingStateLoss()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Delivered on the main thread and forwarded unchanged to the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLicenseEvent(event: LicenseEvent) {
        viewModel.onLicenseEvent(event)
    }

    private fun openWifi() {
        // If the wifi manager app cannot be started, the APK is installed from assets on the I/O
        // scheduler and starting is tried again afterwards.
        if (!SpecialApp.startWifiManager(this)) {
            viewModel.showProgress("正在更新网络连接...")
            Observable.fromCallable {
                ApplicationUtil.installFormAssets(application, "wifimanager.apk")
                true
            }.subscribeOn(ThreadPlugins.ioScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally {
                        // doFinally runs after success or error, so the second start attempt and
                        // the progress hiding happen either way.
                        SpecialApp.startWifiManager(this)
                        viewModel.hideProgress()
                    }
                    .subscribe(MyObserver())
        }
    }

    private fun startNetCheck() {
        SpecialApp.startNetCheck(this)
    }

    private fun showReminderDialog(message: String?, isLoginSuccess: Boolean, imagePath: String? = null) {
        val dialog = Dialog(this, R.style.TransparentDialog)
        // The dialog cannot be cancelled, so only the finish button closes it.
        dialog.setCancelable(false)
        val view = layoutInflater.inflate(R.layout.user_dialog_login_reminder, null)
        dialog.setContentView(view)
        val tvMessage = view.findViewById<TextView>(R.id.userLoginReminderMessage)
        val qrcode = view.findViewById<ImageView>(R.id.userLoginReminderQrcode)
        val tvFinish = view.findViewById<TextView>(R.id.userLoginReminderFinish)
        val tvImageHint = view.findViewById<TextView>(R.id.userLoginLoadingHint)
        tvMessage.text = message
        // With no image path the QR view is hidden; otherwise the image is loaded with a retry
        // hint.
        if (TextUtils.isEmpty(imagePath)) {
            qrcode.visibility = View.GONE
        } else {
            loadReminderQrcodeImage(imagePath!!, tvImageHint, qrcode)
        }
        tvFinish.onClick {
            // loginSuccess is called only for successful-login reminders, and before the dialog is
            // dismissed.
            if (isLoginSuccess) {
                viewModel.loginSuccess()
            }
            dialog.dismiss()
        }
        // The finish button stays disabled during a 10 second countdown
        tvFinish.isClickable = false
        tvFinish.isSelected = true
        // Emits t = 0..9, one per second, so the button unlocks after ten seconds.
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .take(10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<Long>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Shows the full count at once instead of waiting for the first tick.
                        tvFinish.text = "(10s)完成"
                    }

                    override fun onNext(t: Long) {
                        // Converts the tick to seconds left: t = 0 gives 9 and t = 9 gives 0,
                        // which enables the button and ends the countdown.
                        val timer = 10 - t - 1
                        tvFinish.text = "(${timer}s)完成"
                        if (timer <= 0L) {
                            tvFinish.text = "完成"
                            tvFinish.isClickable = true
                            tvFinish.isSelected = false
                            dispose()
                        }
                    }
                })
        dialog.show()
    }

    /**
     * Skipping both caches makes every call, including each retry, fetch the image again.
     */
    fun loadReminderQrcodeImage(imagePath: String, tvImageHint: TextView, qrcode: ImageView) {
        tvImageHint.text = "加载中..."
        // Removes any earlier retry listener, so taps while loading do not start another request.
        tvImageHint.setOnClickListener(null)
        Glide.with(this)
                .load(imagePath)
                .placeholder(R.drawable.bg_square_loading)
                .error(R.drawable.bg_square_loading)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        tvImageHint.text = ""
                        qrcode.setOnClickListener(null)
                        // Returning false lets Glide put the drawable into the ImageView as usual.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        tvImageHint.text = "加载失败，点击重试"
                        tvImageHint.setOnClickListener { loadReminderQrcodeImage(imagePath, tvImageHint, qrcode) }
                        // Returning true stops Glide from calling the target's failure handling,
                        // and the hint becomes a tap-to-retry control that calls this method again
                        // with the same arguments.
                        return true
                    }

                })
                .into(qrcode)
    }
}
