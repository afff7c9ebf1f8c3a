/*
 * Collects the old password, the new password and its repeat from three text fields for the
 * password change screen. Pressing the commit button only calls presenter.commit(), and the
 * presenter then reads the values back through the getters below rather than receiving them as
 * arguments.
 */
package com.zalnerex.launcher.library.usercenter.ui.impl

import com.zalnerex.launcher.common.base.BaseActivity
import com.zalnerex.launcher.library.R
import com.zalnerex.launcher.library.usercenter.presenter.impl.ModifyPwdPresenter
import com.zalnerex.launcher.library.usercenter.ui.IModifyPwdView
import kotlinx.android.synthetic.main.activity_modify_pwd.*

/**
 * Description: 修改密码
 */
class ModifyPwdActivity : BaseActivity<IModifyPwdView, ModifyPwdPresenter>(), IModifyPwdView {

    override fun getLayoutResId(): Int {
        return R.layout.activity_modify_pwd
    }

    override fun initView() {
        mHeadWidget.setTitleText(R.string.title_modify_pwd)
                .setBackListener()

        modify_pwd_commit_btn.setOnClickListener {
            presenter.commit()
        }
    }

    override fun initPresenter(): ModifyPwdPresenter {
        return ModifyPwdPresenter()
    }

    // Each getter reads the field's text at call time, so the presenter gets whatever is typed
    // when it asks.
    override fun getOldPassword(): String {
        return modify_pwd_old_et.text.toString()
    }

    override fun getNewPassword(): String {
        return modify_pwd_new_et.text.toString()
    }

    override fun getReviewPassword(): String {
        return modify_pwd_re_new_et.text.toString()
    }
}
