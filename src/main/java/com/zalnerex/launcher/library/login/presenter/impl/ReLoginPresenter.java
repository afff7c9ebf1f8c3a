/*
 * Re-login page presenter: shows the asking app through OutLoginPresenter and logs in with the
 * account name and password typed on the page. With no view attached (mView null) both methods do
 * nothing.
 */
package com.zalnerex.launcher.library.login.presenter.impl;

import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.library.login.ui.IReLoginView;
import com.zalnerex.launcher.user.LoginUtil;

/**
 * 重新登录: the typed account and password log in for the asking app.
 */
public class ReLoginPresenter extends BasePresenter<IReLoginView> {

    public void getAppInfo() {
        if (mView != null) {
            OutLoginPresenter.showRequestApp(mView);
        }
    }

    public void toLogin() {
        if (mView == null) {
            return;
        }
        String accountName = mView.getAccountName();
        String password = mView.getPassword();
        // The login goes out only when LoginUtil accepts the typed account and password; otherwise
        // nothing is sent from here.
        if (LoginUtil.checkLoginFormat(accountName, password)) {
            OutLoginPresenter.login(mView, accountName, password);
        }
    }
}
