/*
 * User center screen showing the avatar, an unread-message badge, a list of menu rows and a logout
 * button. init first obtains the view model and registers its observers, then binds the layout
 * with this activity as lifecycle owner, then wires the views. Menu rows are built in code, and
 * each click either starts an activity, navigates through ZRouter or shows a message. The app-lock
 * row checks account completeness, then routes either to a password check whose OK result opens
 * the app-lock list or to user verification. A ModifyPwdEvent closes the screen.
 */
package com.zalnerex.launcher.library.usercenter

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.data.entity.AvatarEntity
import com.zalnerex.launcher.common.event.ModifyPwdEvent
import com.zalnerex.launcher.common.util.AppLockUtil
import com.zalnerex.launcher.common.util.BuryUtil
import com.zalnerex.launcher.common.util.ViewUtil
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.library.R
import com.zalnerex.launcher.library.databinding.ActivityUserCenter2Binding
import com.zalnerex.launcher.library.usercenter.asset.AssetActivity
import com.zalnerex.launcher.library.usercenter.ui.impl.AboutActivity
import com.zalnerex.launcher.library.usercenter.ui.impl.ChoiceAvatarDialogFragment
import com.zalnerex.launcher.library.usercenter.ui.impl.ModifyPwdActivity
import com.zalnerex.launcher.library.usercenter.ui.impl.RemoteAssistActivity
import com.zalnerex.launcher.library.usercenter.ui.impl.ReplenishMessageActivity
import com.zalnerex.launcher.router.ZRouter
import com.zalnerex.launcher.user.LoginUtil
import com.zalnerex.launcher.usercenter.message.MessageManager
import com.zaze.utils.ZOnClickHelper
import kotlinx.android.synthetic.main.activity_user_center2.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人中心
 *
 */
class UserCenterActivity : AbsActivity() {
    /**
     * Assigned in initViewModel, which must run before the binding reads it; otherwise accessing
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: UserCenterViewModel

    override fun init(savedInstanceState: Bundle?) {
        initViewModel()
        val dataBinding = DataBindingUtil.setContentView<ActivityUserCenter2Binding>(
            this,
            R.layout.activity_user_center2
        )
        // Without a lifecycle owner, LiveData used in the layout's binding expressions would not
        // update the views.
        dataBinding.lifecycleOwner = this
        dataBinding.viewmodel = viewModel
        initView()
    }

    private fun initViewModel() {
        viewModel = obtainViewModel(UserCenterViewModel::class.java)
        // The comparison `true == t` accepts a nullable value, so only true opens the dialog;
        // false or null is ignored.
        viewModel.showAvatarDialog.observe(this, key@ Observer<Boolean> { t ->
            if (true == t) {
                ChoiceAvatarDialogFragment().show(
                    supportFragmentManager,
                    ChoiceAvatarDialogFragment::class.java.simpleName
                )
            }
        })
        viewModel.errorMessage.observe(this, key@ Observer<String> { t -> showError(t) })
        viewModel.progress.observe(this, key@ Observer<String> { t -> progress(t) })
        // A null entity leaves the avatar that is currently shown unchanged.
        viewModel.userAvatarEntity.observe(this, key@ Observer<AvatarEntity> { avatarEntity ->
            avatarEntity?.let {
                AvatarUtil.setImageAvatar(iVavatar, it.path, it.md5)
            }
        })

        // Null, zero or negative counts hide the badge and clear its text.
        MessageManager.getMessageRedCount().observe(this, Observer<Int> { integer ->
            if (null == integer || integer <= 0) {
                tvRedPoint.text = ""
                tvRedPoint.visibility = View.GONE
            } else {
                // Counts above 99 are capped in the text, for example 5 shows "5" and 150 shows
                // "99+".
                tvRedPoint.text = if(integer > 99) "99+" else integer.toString()
                tvRedPoint.visibility = View.VISIBLE
            }
        })
    }

    //初始化View
    private fun initView() {
        userCenterToolbar.setNavigationIcon(com.zalnerex.launcher.user.R.drawable.bg_head_left_back_selector)
        userCenterToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        //退出登录按钮点击事件
        ZOnClickHelper.setOnClickListener(tvLogout, object : View.OnClickListener {
            override fun onClick(v: View) {
                BuryDetail.onClick("10021")
                // The screen closes straight after logging out, so it is not left on top showing
                // the old account.
                LoginUtil.logout(this@UserCenterActivity, "", true)
                finish()
            }
        })

        //显示用户头像
        AvatarUtil.setImageAvatar(iVavatar, SessionData.getAvatarPath(), SessionData.getAvatarMd5())

        //更换头像按钮点击事件
        //更换头像点击
        iVavatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //获取头像列表
                viewModel.showAvatarList()
                BuryUtil.savaAvatarBury(2201, "点击更换头像", null)
            }
        })

        // Rows are built after the toolbar, logout and avatar wiring, and before the
        // message-center click is set.
        initContent()

        // Opens the message center by route path rather than by class.
        flMessageCenter.setOnClickListener { ZRouter.build("/usercenter/message/center").navigate(this) }
    }

    /**
     * Rows are added in display order: modify password, app lock, info supply, remote assist,
     * applications, about. The app-lock row appears only when both isStudent and isStudentLauncher
     * are true.
     */
    private fun initContent() {
        val list = ArrayList<View>()

        //修改密码
        list.add(
            createContentItem(
                R.mipmap.ic_usercenter_password,
                R.string.title_modify_pwd, ModifyPwdActivity::class.java
            )
        )
        // 当前账号是学生端，并且是学生设备，展示锁定应用的item
        if (SessionData.isStudent() && SessionData.isStudentLauncher()) {
            // This row uses its own listener, so it does not pass through bury(); its click codes
            // are recorded in onAppLockClicked instead.
            list.add(createContentItem(R.drawable.lockapp_icon, R.string.title_app_lock, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onAppLockClicked()
                }
            }, "为应用加密"))
        }
        //补全信息
        list.add(
                createContentItem(
                        R.mipmap.ic_complete,
                        R.string.title_info_supply, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        BuryDetail.onClick("10015")
                        // Account info is reloaded at click time; a completed account gets a
                        // message, otherwise ReplenishMessageActivity opens.
                        if (SessionData.reloadAccountInfo().checkCompleted()) {
                            showError(R.string.tip_replenish_msg_completed)
                        } else {
                            startActivity(Intent(this@UserCenterActivity, ReplenishMessageActivity::class.java))
                        }
                    }

                })
        )
        //远程协助
        list.add(
            createContentItem(
                R.mipmap.ic_assist,
                R.string.title_remote_assist, RemoteAssistActivity::class.java
            )
        )

        //应用管理
        list.add(
            createContentItem(
                R.mipmap.ic_usercenter_application,
                R.string.title_application, AssetActivity::class.java
            )
        )
        //关于我们
        list.add(
            createContentItem(
                R.mipmap.ic_usercenter_aboutus,
                R.string.title_about_us, AboutActivity::class.java
            )
        )

        // Clearing first means a second call replaces the rows instead of appending duplicates.
        findViewById<LinearLayout>(R.id.llContentLayout).removeAllViews()
        for (item in list) {
            findViewById<LinearLayout>(R.id.llContentLayout).addView(item)
        }

    }

    /**
     * Returns early with a message if the reloaded account info is still incomplete. Otherwise, an
     * existing app lock goes to the password check with a request code, and no lock goes to user
     * verification.
     */
    private fun onAppLockClicked() {
        // 账号信息不完全（尝试着去重新加载一次再判断）
        if (!SessionData.reloadAccountInfo().checkCompleted()) {
            BuryDetail.isNeedComplementedUserInfo(1)
            showError("请先补全信息")
            return
        }

        BuryDetail.isNeedComplementedUserInfo(0)
        // 已经有锁屏密码了，不用验证用户身份，直接验证锁屏密码
        if (AppLockUtil.isHadAppLock()) {
            BuryDetail.onClick("10051")
            val bundle = Bundle()
            bundle.putInt("type", 2)
            // The request code lets onActivityResult recognise the result of this password check.
            routerStartAct(
                "/application/applock/password",
                VERIFY_APP_LOCK_PASSWORD_REQUEST_CODE,
                bundle
            )
        } else {
            BuryDetail.onClick("10055")
            // -1 never matches the code onActivityResult checks, so this route's result triggers
            // nothing here.
            routerStartAct("/application/applock/verifyUser", -1, null)
        }
    }

    /**
     * The bundle may be null, in which case the postcard carries no extras.
     */
    private fun routerStartAct(path: String, requestCode: Int, bundle: Bundle?) {
        val postcard =ZRouter.build(path)
        postcard.extras = bundle
        postcard.navigate(this, requestCode)
    }

    /**
     * Overload for rows that open an activity: each click records the row's click code, then
     * starts the given class.
     */
    private fun createContentItem(icres: Int, descRes: Int, activity: Class<out Any>): View {
        return createContentItem(icres, descRes, object : View.OnClickListener {
            override fun onClick(v: View?) {
                bury(descRes)
                startActivity(Intent(this@UserCenterActivity, activity))
            }

        })
    }

    /**
     * Maps a row title to its click code; any other title, including info supply and app lock,
     * records nothing here.
     */
    private fun bury(descRes: Int) {
        if (descRes == R.string.title_modify_pwd) {
            BuryDetail.onClick("10018")
        } else if (descRes == R.string.title_remote_assist) {
            BuryDetail.onClick("10022")
        } else if (descRes == R.string.title_application) {
            BuryDetail.onClick("10019")
        } else if (descRes == R.string.title_about_us) {
            BuryDetail.onClick("10020")
        }
    }

    /**
     * Inflates one row and sets its icon and title; the hint view is changed only when hintText is
     * non-empty, and otherwise is left as the layout defines it.
     */
    private fun createContentItem(
        icres: Int,
        descRes: Int,
        onClickListener: View.OnClickListener,
        hintText: String = ""
        ): View {
        val root =
            layoutInflater.inflate(R.layout.item_user_center_layout, null)
        val descText = ViewUtil.findView(
            root,
            R.id.item_user_center_desc_tv
        ) as TextView

        val icImagView = ViewUtil.findView(
            root,
            R.id.item_user_center_type_iv
        ) as ImageView

        icImagView.setImageResource(icres)
        descText.setText(descRes)

        if (!TextUtils.isEmpty(hintText)) {
            ViewUtil.findView(
                root,
                R.id.item_user_center_hint_tv
            ).run {
                this.visibility = View.VISIBLE
                (this as TextView).text = hintText
            }
        }

        // The listener is attached to the whole row view, so a tap anywhere on the row triggers
        // it.
        ZOnClickHelper.setOnClickListener(root, onClickListener)
        return root
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so finishing the activity here touches
     * the UI from the correct thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealModifyPwdEvent(event: ModifyPwdEvent) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the password check opens the app-lock list; cancelled results and
        // other request codes do nothing.
        if (requestCode == VERIFY_APP_LOCK_PASSWORD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ZRouter.build("/application/applock/list").navigate(this)
        }
    }

    companion object {
        /**
         * Identifies the app-lock password check between routerStartAct and onActivityResult.
         */
        private const val VERIFY_APP_LOCK_PASSWORD_REQUEST_CODE = 1001
    }
}
