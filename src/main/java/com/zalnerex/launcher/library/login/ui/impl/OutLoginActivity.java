/*
 * Re-login screen that picks a login form each time its fragments resume. It shows the quick-login
 * fragment when the session holds both an account name and a password, and the full re-login form
 * otherwise. Both fragments receive the package name from the "key_PACKAGE_NAME" intent extra.
 */
package com.zalnerex.launcher.library.login.ui.impl;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.xh.xhcore.common.util.XHStringUtil;
import com.zalnerex.launcher.common.base.BaseActivity;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.compat.R;
import com.zalnerex.launcher.library.login.presenter.impl.OutLoginPresenter;
import com.zalnerex.launcher.library.login.ui.IOutLoginView;

/**
 * desc: 重新登录
 */
public class OutLoginActivity extends BaseActivity<IOutLoginView, OutLoginPresenter> implements IOutLoginView {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_out_login;
    }

    @Override
    public void initView() {
        // The header gets a back action, a cancel label on the left and the re-login title.
        getMHeadWidget().setBackListener().setLeftText(R.string.cancel).setTitleText(R.string.title_re_login);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Uses replace on the same container, so each resume swaps in a new fragment instead of
        // stacking one over the old.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A missing extra yields null, which is passed to the fragment unchanged.
        String packageName = getIntent().getStringExtra("key_PACKAGE_NAME");
        if (!XHStringUtil.isEmpty(SessionData.getAccountName()) && !XHStringUtil.isEmpty(SessionData.getPassword())) {
            // 账号和密码都存在就进入 快速登录界面
            fragmentTransaction.replace(R.id.out_login_frame, FastLoginFragment.newInstance(packageName));
        } else {
            // 否则进入 一般退出登录 界面
            fragmentTransaction.replace(R.id.out_login_frame, ReLoginFragment.newInstance(packageName));
        }
        fragmentTransaction.commit();
    }

    @Override
    public OutLoginPresenter initPresenter() {
        return new OutLoginPresenter();
    }
}
