/*
 * Quick-login screen that shows the requesting app's icon and name plus the stored school and
 * username, and lets the user log in with one tap. The package name travels in the fragment
 * arguments from newInstance and reaches FastLoginPresenter through getRequestPackageName. The
 * presenter then fills the screen back through the show methods.
 */
package com.zalnerex.launcher.library.login.ui.impl;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.xhcore.common.util.XHStringUtil;
import com.zalnerex.launcher.common.base.BaseFragment;
import com.zalnerex.launcher.common.util.ViewUtil;
import com.zalnerex.launcher.compat.R;
import com.zalnerex.launcher.library.login.presenter.impl.FastLoginPresenter;
import com.zalnerex.launcher.library.login.ui.IFastLoginView;
import com.zaze.utils.ZOnClickHelper;

/**
 * desc: 快速登录
 */
public class FastLoginFragment extends BaseFragment<IFastLoginView, FastLoginPresenter> implements IFastLoginView {

    ImageView fastLoginAppIconIv;
    TextView fastLoginAppNameTv;
    TextView fastLoginSchoolTv;
    TextView fastLoginUsernameTv;
    Button fastLoginBtn;

    /**
     * The "packageName" key must stay the same as the one read in getRequestPackageName.
     */
    public static FastLoginFragment newInstance(String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        FastLoginFragment fragment = new FastLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_fast_login;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void initView() {
        fastLoginAppIconIv = ViewUtil.findView(mRootView, R.id.fast_login_app_icon_iv);
        fastLoginAppNameTv = ViewUtil.findView(mRootView, R.id.fast_login_app_name_tv);
        fastLoginSchoolTv = ViewUtil.findView(mRootView, R.id.fast_login_school_tv);
        fastLoginUsernameTv = ViewUtil.findView(mRootView, R.id.fast_login_username_tv);
        fastLoginBtn = ViewUtil.findView(mRootView, R.id.fast_login_btn);

        ZOnClickHelper.setOnClickListener(fastLoginBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only triggers the presenter, which carries out the login.
                presenter.toLogin();
            }
        });

        // Views are looked up before the presenter is asked for data, because its answers write
        // straight into these fields.
        presenter.getAppInfo();
        presenter.getAccountInfo();
    }

    @Override
    public FastLoginPresenter initPresenter() {
        return new FastLoginPresenter();
    }

    /**
     * Works only when the fragment was made through newInstance; otherwise getArguments() is null.
     */
    @Override
    public String getRequestPackageName() {
        return getArguments().getString("packageName");
    }

    @Override
    public void showAppIcon(Bitmap bitmap) {
        // A null bitmap is passed straight on, which clears the icon.
        fastLoginAppIconIv.setImageBitmap(bitmap);
    }

    @Override
    public void showAppName(String appName) {
        fastLoginAppNameTv.setText(XHStringUtil.null2Length0(appName));
    }

    @Override
    public void showSchoolName(String schoolName) {
        fastLoginSchoolTv.setText(XHStringUtil.null2Length0(schoolName));
    }

    @Override
    public void showUsername(String username) {
        fastLoginUsernameTv.setText(XHStringUtil.null2Length0(username));
    }
}
