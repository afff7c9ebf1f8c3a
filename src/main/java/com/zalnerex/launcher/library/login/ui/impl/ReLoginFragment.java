/*
 * Full re-login form that shows the requesting app's icon and name and takes a typed account name
 * and password. The package name comes in through the newInstance arguments and reaches
 * ReLoginPresenter via getRequestPackageName. Unlike the quick-login fragment, only app info is
 * requested here. The login button hands off to the presenter, and the view exposes the typed
 * values through getAccountName and getPassword.
 */
package com.zalnerex.launcher.library.login.ui.impl;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.xhcore.common.util.XHStringUtil;
import com.zalnerex.launcher.common.base.BaseFragment;
import com.zalnerex.launcher.common.util.ViewUtil;
import com.zalnerex.launcher.compat.R;
import com.zalnerex.launcher.library.login.presenter.impl.ReLoginPresenter;
import com.zalnerex.launcher.library.login.ui.IReLoginView;
import com.zaze.utils.ZOnClickHelper;

/**
 * desc: 用户重新登录界面
 */
public class ReLoginFragment extends BaseFragment<IReLoginView, ReLoginPresenter> implements IReLoginView {

    ImageView reLoginAppIconIv;
    TextView reLoginAppNameTv;
    ImageView reLoginUsernameClearIv;
    EditText reLoginUsernameEt;
    ImageView reLoginPasswordShowIv;
    EditText reLoginPasswordEt;
    Button reLoginBtn;

    /**
     * Stores the package name under the same "packageName" key that getRequestPackageName reads.
     */
    public static ReLoginFragment newInstance(String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        ReLoginFragment fragment = new ReLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_re_login;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void initView() {
        reLoginAppIconIv = ViewUtil.findView(mRootView, R.id.re_login_app_icon_iv);
        reLoginAppNameTv = ViewUtil.findView(mRootView, R.id.re_login_app_name_tv);
        reLoginUsernameClearIv = ViewUtil.findView(mRootView, R.id.re_login_username_clear_iv);
        reLoginUsernameEt = ViewUtil.findView(mRootView, R.id.re_login_username_et);
        reLoginPasswordShowIv = ViewUtil.findView(mRootView, R.id.re_login_password_show_iv);
        reLoginPasswordEt = ViewUtil.findView(mRootView, R.id.re_login_password_et);
        reLoginBtn = ViewUtil.findView(mRootView, R.id.re_login_btn);

        ZOnClickHelper.setOnClickListener(reLoginBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toLogin();
            }
        });

        presenter.getAppInfo();
    }

    @Override
    public ReLoginPresenter initPresenter() {
        return new ReLoginPresenter();
    }

    @Override
    public String getRequestPackageName() {
        // Returns a value only when the fragment was created through newInstance; otherwise
        // getArguments() is null.
        return getArguments().getString("packageName");
    }

    @Override
    public void showAppIcon(Bitmap bitmap) {
        // A null bitmap is ignored, so the layout's default icon stays; the quick-login fragment
        // passes it on instead.
        if (bitmap != null) {
            reLoginAppIconIv.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showAppName(String appName) {
        reLoginAppNameTv.setText(XHStringUtil.null2Length0(appName));
    }

    @Override
    public String getAccountName() {
        // Trims and lower-cases the input, so "  Alice " becomes "alice".
        return reLoginUsernameEt.getText().toString().trim().toLowerCase();
    }

    @Override
    public String getPassword() {
        // Only trims: " my pw " becomes "my pw", keeping inner spaces and letter case.
        return reLoginPasswordEt.getText().toString().trim();
    }
}
