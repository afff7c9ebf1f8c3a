package com.zalnerex.launcher.applock.unlock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.zalnerex.launcher.application.R
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.util.AppLockUtil
import com.zalnerex.launcher.router.ZRouter
import com.zalnerex.launcher.router.anno.Router

/**
 * The app-lock PIN on [UnlockView], by the extra "type":
 * 1 set the PIN (entered twice, both must match; VerifyUserActivity),
 * 2 verify the PIN, RESULT_OK when right (the user centre then opens the lock list),
 * 3 unlock: the right PIN lifts the lock until the screen goes off and opens the app named by the extra
 * "packageName" (inferred: the locked app starts this screen; no caller is in the first commit).
 * With a PIN set, "忘记密码" leads to the security answers (/application/applock/verifyAnswer) and then to a new PIN.
 */
@Router(path = "/application/applock/password")
class AppLockPasswordActivity : AbsActivity() {

    private lateinit var unlockView: UnlockView

    private var type = TYPE_SET

    /**
     * Set mode: the first entry, waiting for the second.
     */
    private var firstInput: String? = null

    override fun getStatusBarColor() = R.color.color_white

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_app_lock_password)
        findViewById<Toolbar>(R.id.appLockPasswordToolbar).setNavigationOnClickListener { onBackPressed() }
        unlockView = findViewById(R.id.unlockView)
        unlockView.setPasswordInputListener(object : UnlockView.OnInputListener {
            override fun onStartInput(input: String) {
                unlockView.clearErrorText()
            }

            override fun onFinishInput(input: String) {
                unlockView.clearPassword()
                onPasswordInput(input)
            }
        })
        unlockView.setOnForgetPasswordClickListener {
            ZRouter.build("/application/applock/verifyAnswer").navigate(this, REQUEST_CODE_VERIFY_ANSWER)
        }
        showType(intent.getIntExtra("type", TYPE_SET))
    }

    private fun showType(type: Int) {
        this.type = type
        firstInput = null
        unlockView.clearErrorText()
        if (type == TYPE_SET) {
            unlockView.setHintText(getString(R.string.app_lock_set_pin))
            unlockView.hideForgetPassword()
        } else {
            unlockView.setHintText(getString(R.string.app_lock_input_pin))
            unlockView.showForgetPassword()
        }
    }

    private fun onPasswordInput(input: String) {
        if (type == TYPE_SET) {
            val first = firstInput
            if (first == null) {
                firstInput = input
                unlockView.setHintText(getString(R.string.app_lock_set_pin_again))
            } else if (first == input) {
                AppLockUtil.putAppLock(input)
                showToast(getString(R.string.app_lock_pin_saved))
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showType(TYPE_SET)
                unlockView.setErrorText(getString(R.string.app_lock_pin_mismatch))
            }
            return
        }
        if (!AppLockUtil.verifyAppLockPassword(input)) {
            unlockView.setErrorText(getString(R.string.app_lock_pin_wrong))
            return
        }
        if (type == TYPE_UNLOCK) {
            AppLockUtil.refreshGlobalLockStatus(false)
            intent.getStringExtra("packageName")?.let { packageName ->
                packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
            }
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The answers were right: a new PIN replaces the forgotten one.
        if (requestCode == REQUEST_CODE_VERIFY_ANSWER && resultCode == Activity.RESULT_OK) {
            showType(TYPE_SET)
        }
    }

    companion object {
        const val TYPE_SET = 1
        const val TYPE_VERIFY = 2
        const val TYPE_UNLOCK = 3
        private const val REQUEST_CODE_VERIFY_ANSWER = 1002
    }
}
