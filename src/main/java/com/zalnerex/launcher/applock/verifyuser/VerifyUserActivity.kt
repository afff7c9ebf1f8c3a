/*
 * Confirms the signed-in user's account password before they set a new app-lock code. The verify
 * button starts disabled and is enabled while the password field holds any text. A click compares
 * the trimmed entry with the stored password. A match opens AppLockPasswordActivity in set mode
 * and finishes this screen; a mismatch shows a toast.
 */
package com.zalnerex.launcher.applock.verifyuser

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.zalnerex.launcher.application.R
import com.zalnerex.launcher.applock.unlock.AppLockPasswordActivity
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.util.TextWatchAdapter
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.router.anno.Router
import kotlinx.android.synthetic.main.activity_verify_user.*

@Router(path = "/application/applock/verifyUser")
class VerifyUserActivity : AbsActivity() {

    override fun getStatusBarColor() = R.color.color_white

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_verify_user)

        appEtAccount.setText(SessionData.getAccountName())

        // Toolbar navigation goes through onBackPressed, so it also records the back click event.
        verifyUserToolbar.setNavigationOnClickListener { onBackPressed() }
        appEtPassword.addTextChangedListener(TextWatchAdapter { editable ->
            appTvVerify.isEnabled = !TextUtils.isEmpty(editable?.toString())
        })
        appTvVerify.setOnClickListener {
            // Enabling checks the untrimmed text, so a whitespace-only entry enables the button
            // but is compared here as an empty string.
            val pwd = appEtPassword.text.toString().trim()
            if (pwd == SessionData.getPassword()) {
                BuryDetail.userVerify(1)
                startActivity(Intent(this, AppLockPasswordActivity::class.java).apply {
                    putExtra("type", AppLockPasswordActivity.TYPE_SET)
                })
                finish()
            } else {
                BuryDetail.userVerify(0)
                showToast(R.string.app_username_or_password_error_please_reinput)
            }
        }

        appTvVerify.isEnabled = false
    }

    override fun onBackPressed() {
        BuryDetail.onClick("10057")
        super.onBackPressed()
    }

}
