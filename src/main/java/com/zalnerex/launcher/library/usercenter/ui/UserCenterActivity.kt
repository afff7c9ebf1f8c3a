/*
 * Shows the signed-in user's account center. It binds a UserCenterViewModel to a data-binding
 * layout and watches its LiveData for the avatar picker, errors, progress, avatar changes and
 * notice text, and it also watches the message manager's unread count. Click handlers open other
 * screens through ZRouter paths or explicit Intents, and most of them first record a BuryDetail
 * event. The app-lock entry takes two steps: a lock-password check is started with a request code,
 * and only a RESULT_OK reply in onActivityResult opens the lock list.
 */
package com.zalnerex.launcher.library.usercenter.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.device.DeviceSupportCompat
import com.zalnerex.launcher.common.util.AppLockUtil
import com.zalnerex.launcher.common.util.BuryUtil
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.ext.onClick
import com.zalnerex.launcher.library.usercenter.AvatarUtil
import com.zalnerex.launcher.library.usercenter.viewmodel.UserCenterViewModel
import com.zalnerex.launcher.router.ZRouter
import com.zalnerex.launcher.user.LoginUtil
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.user.databinding.ActivityUserCenterBinding
import com.zalnerex.launcher.usercenter.message.MessageManager
import kotlinx.android.synthetic.main.activity_user_center.*

class UserCenterActivity : AbsActivity() {

    companion object {
        /**
         * Links the password-verification launch in onAppLockClicked to the matching check in
         * onActivityResult, so both places must use this same value.
         */
        private const val VERIFY_APP_LOCK_PASSWORD_REQUEST_CODE = 1001
    }

    // Assigned in initViewModel, which init calls first; any access before that throws because the
    // property is lateinit.
    private lateinit var viewModel: UserCenterViewModel

    override fun init(savedInstanceState: Bundle?) {
        initViewModel()
        // The view model must already exist here, because binding.viewmodel reads the lateinit
        // field.
        val binding: ActivityUserCenterBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_center)
        // Setting a lifecycle owner lets the layout's binding expressions follow the view model's
        // LiveData.
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel

        initView()
        // The notice text arrives later through the userNoticeContent observer, which was
        // registered before this request.
        viewModel.reqUserNotice()
    }


    private fun initViewModel() {
        viewModel = obtainViewModel(UserCenterViewModel::class.java).apply {
            showAvatarDialog.observe(this@UserCenterActivity, Observer {
                // The value is a nullable Boolean, so comparing with true treats null the same as
                // false.
                if (true == it) {
                    ChoiceAvatarDialogFragment().show(supportFragmentManager, ChoiceAvatarDialogFragment::class.java.simpleName)
                }
            })

            errorMessage.observe(this@UserCenterActivity, Observer {
                showError(it)
            })

            progress.observe(this@UserCenterActivity, Observer {
                progress(it)
            })

            userAvatarEntity.observe(this@UserCenterActivity, Observer {
                // A null entity is skipped, so the avatar set from session data in initView stays
                // on screen.
                it ?: return@Observer
                val imageView = findViewById<ImageView>(R.id.iVavatar)
                AvatarUtil.setImageAvatar(imageView, it.path, it.md5)
            })

            userNoticeContent.observe(this@UserCenterActivity, Observer {
                if (!TextUtils.isEmpty(it)) {
                    showUserNotice(it!!)
                }
            })
        }

        /**
         * 消息中心监听消息，显示或隐藏数字标记图标
         */
        MessageManager.getMessageRedCount().observe(this@UserCenterActivity, Observer {
            // The badge is capped at 99: 150 shows "99+", 5 shows "5", and 0, a negative count or
            // null clears the badge and hides it.
            if (null == it || it <= 0) {
                tvRedPoint.text = ""
                tvRedPoint.visibility = View.GONE
            } else {
                tvRedPoint.text = if (it > 99) "99+" else it.toString()
                tvRedPoint.visibility = View.VISIBLE
            }
        })
    }


    private fun initView() {
        userCenterToolbar.setNavigationIcon(R.drawable.bg_head_left_back_selector)
        userCenterToolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        tvLogout.onClick {
            BuryDetail.onClick("10021")
            // The activity closes right after logout, so the back stack does not return to this
            // signed-in screen.
            LoginUtil.logout(this, "", true)
            finish()
        }

        // Shows the avatar stored in the session at once; the userAvatarEntity observer replaces
        // it after a change.
        AvatarUtil.setImageAvatar(iVavatar, SessionData.getAvatarPath(), SessionData.getAvatarMd5())
        iVavatar.onClick {
            viewModel.showAvatarList()
            BuryUtil.savaAvatarBury(BuryUtil.CLICK_AVATAR_TYPE, "点击更换头像", null)
        }

        //  点击进入消息中心
        flMessageCenter.onClick {
            ZRouter.build("/usercenter/message/center").navigate(this)
        }
        initContent()
    }

    private fun initContent() {
        flReplenishUserInfo.onClick {
            // Account info is reloaded on each click, so the completion check uses the state at
            // click time.
            val accountInfo = SessionData.reloadAccountInfo()
            if (accountInfo.checkCompleted()) {
                BuryDetail.usercenterClickComplementedUserInfo(true)
                showError(R.string.tip_replenish_msg_completed)
                return@onClick
            }
            BuryDetail.usercenterClickComplementedUserInfo(false)
            ReplenishMessageActivity.start(this, true)
        }

        flChangePassword.onClick {
            BuryDetail.onClick("10018")
            startActivity(Intent(this, ModifyPwdActivity::class.java))
        }

        // Only on the student launcher is the app-lock entry made visible and given a click
        // handler.
        if (SessionData.isStudentLauncher()) {
            flAppLock.visibility = View.VISIBLE
            flAppLock.onClick {
                onAppLockClicked()
            }
        }

        flAssist.onClick {
            BuryDetail.onClick("10022")
            ZRouter.build("/app/assist").navigate(this)
        }

        flApp.onClick {
            BuryDetail.onClick("10019")
            startActivity(Intent(this, ApplicationActivity::class.java))
        }

        // 华为设备才展示系统升级入口
        if (DeviceSupportCompat.getDeviceSupport().isHuaWeiSupportDevice) {
            flSystemUpdate.visibility = View.VISIBLE
            flSystemUpdate.onClick {
                // The target component may not exist on the device, so a failed start is logged
                // instead of crashing the screen.
                try {
                    BaseApplication.getInstance().startActivity(Intent().apply {
                        setClassName("com.huawei.android.hwouc", "com.huawei.android.hwouc.ui.activities.MainEntranceActivity")
                        // The activity is started from the application context rather than an
                        // activity, which requires FLAG_ACTIVITY_NEW_TASK.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                } catch (e: Exception) {
                    MyLog.w("Log[Lc] ", "跳转华为应用更新错误，原因:\n${e}")
                }
            }
        }

        flAboutUs.onClick {
            BuryDetail.onClick("10020")
            startActivity(Intent(this, AboutActivity::class.java))
        }
    }

    private fun showUserNotice(content: String) {
        BuryDetail.onClick("10201")
        flDirction.visibility = View.VISIBLE
        // The handler captures this call's content, and each new notice sets a fresh handler
        // carrying the latest text.
        flDirction.onClick {
            val bundle = Bundle()
            bundle.putString("content", content)
            routerStartAct("/user/direction", -1, bundle)
        }
    }

    private fun onAppLockClicked() {
        val accountInfo = SessionData.reloadAccountInfo()
        // Incomplete account info blocks the app lock; the bury call records 1 when it blocks and
        // 0 when it lets the user through.
        if (!accountInfo.checkCompleted()) {
            BuryDetail.isNeedComplementedUserInfo(1)
            showError("请先补全信息")
            return
        }
        BuryDetail.isNeedComplementedUserInfo(0)

        // An existing lock sends the user to password verification with type 2 and waits for its
        // result. Without a lock, the user goes to identity verification and no result is
        // expected.
        if (AppLockUtil.isHadAppLock) {
            BuryDetail.onClick("10051")
            val bundle = Bundle()
            bundle.putInt("type", 2)
            //  验证应用锁密码
            routerStartAct("/application/applock/password", requestCode = VERIFY_APP_LOCK_PASSWORD_REQUEST_CODE, bundle = bundle)
        } else {
            BuryDetail.onClick("10055")
            routerStartAct("/application/applock/verifyUser")
        }
    }

    // The default -1 is for callers that expect no result, and a null bundle means no extras are
    // sent.
    private fun routerStartAct(path: String, requestCode: Int = -1, bundle: Bundle? = null) {
        val postCard = ZRouter.build(path)
        postCard.extras = bundle
        postCard.navigate(this, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //  验证应用锁密码成功回调
        if (requestCode == VERIFY_APP_LOCK_PASSWORD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //  跳转应用锁
            val postcard = ZRouter.build("/application/applock/list")
            postcard.navigate(this)
        }
    }
}
