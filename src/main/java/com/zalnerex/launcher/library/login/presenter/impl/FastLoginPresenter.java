/*
 * Fast-login page presenter: shows the asking app and the stored account's school and user name
 * from the session, and logs in again with the stored account name and password through
 * OutLoginPresenter's shared helpers. With no view attached (mView null) each method does nothing.
 */
package com.zalnerex.launcher.library.login.presenter.impl;

import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.library.login.ui.IFastLoginView;

/**
 * 快速登录: the stored account of the launcher logs in again for the asking app.
 */
public class FastLoginPresenter extends BasePresenter<IFastLoginView> {

    public void getAppInfo() {
        if (mView != null) {
            OutLoginPresenter.showRequestApp(mView);
        }
    }

    public void getAccountInfo() {
        if (mView != null) {
            mView.showSchoolName(SessionData.getSchoolName());
            mView.showUsername(SessionData.getUsername());
        }
    }

    public void toLogin() {
        if (mView != null) {
            OutLoginPresenter.login(mView, SessionData.getAccountName(), SessionData.getPassword());
        }
    }
}
