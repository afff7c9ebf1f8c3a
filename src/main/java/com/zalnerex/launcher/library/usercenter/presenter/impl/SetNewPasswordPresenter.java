/*
 * Submits a new password through setNewPassword, together with the account name, phone,
 * verification code and type supplied by the view. It uses the same LoginUtil format and
 * confirmation checks as the other password screens, and any failure there shows one generic
 * toast. On success a toast is shown and the screen closes after a delay. Unlike the replenish
 * screens, it neither logs out nor navigates to login.
 */
package com.zalnerex.launcher.library.usercenter.presenter.impl;

import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.launcher.library.R;
import com.zalnerex.launcher.library.usercenter.presenter.ISetNewPasswordPresenter;
import com.zalnerex.launcher.library.usercenter.ui.ISetNewPasswordView;
import com.zalnerex.launcher.user.LoginUtil;
import com.zaze.utils.ZCallback;
import com.zaze.utils.ZStringUtil;

public class SetNewPasswordPresenter extends BasePresenter<ISetNewPasswordView> implements ISetNewPasswordPresenter {
    @Override
    public void commit() {
        String newPwd = mView.getNewPassword();
        String checkPwd = mView.getCheckPassword();
        //进行数据校验
        if (LoginUtil.checkPwdFormat(newPwd)
                && LoginUtil.checkPassword(newPwd, checkPwd)) {
            String account = mView.getLoginName();
            String mobile = mView.getPhone();
            int type = mView.getType();

            // The code is passed on as read, with no empty check here, unlike
            // ReplenishMessagePresenter.
            String verifyCode = mView.getVerifyCode();
            mView.showProgress();

            ModelFactory.getUserModel().setNewPassword(
                    account,
                    newPwd, mobile,
                    verifyCode,
                    type,
                    createCallback(new ZCallback<String>() {
                        @Override
                        public void onError(int code, String message) {
                            // Progress is hidden here and in the delayed success task, because
                            // onCompleted is empty.
                            super.onError(code, message);
                            mView.showError(ZStringUtil.format("设置密码失败:\n%s(%s)",
                                    message, code));
                            mView.hideProgress();
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(String s) {
                            mView.showToast(R.string.tip_reset_new_pwd_success);
                            // The 2000 delay keeps the screen open while the toast shows; mView is
                            // rechecked because the task runs after the callback returns.
                            ThreadPlugins.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mView != null) {
                                        mView.hideProgress();
                                        mView.finish();
                                    }
                                }
                            }, 2000);
                        }
                    }));
        } else {
            mView.showToast(R.string.tip_check_new_pwd_error);
        }
    }
}
