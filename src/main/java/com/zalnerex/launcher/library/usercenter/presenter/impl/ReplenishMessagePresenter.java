/*
 * Drives a screen where the signed-in user sets a new password and then either goes on to security
 * questions or submits it with a phone verification code. init shows the username and chooses one
 * of two branches by SessionData.isStudent(). On the student branch the ID card and phone rows are
 * hidden, and the commit button only checks the password before passing it to
 * showSecurityQuestion. On the other branch the phone row is shown, and the commit button sends
 * mobile, password and code through replenishMessage. requestSecurityCode asks for a code for the
 * entered phone and runs a shared IntervalButtonWidget, which detach stops.
 */
package com.zalnerex.launcher.library.usercenter.presenter.impl;

import android.text.TextUtils;
import android.view.View;

import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.data.entity.UserEntity;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.launcher.common.widget.IntervalButtonWidget;
import com.zalnerex.launcher.library.R;
import com.zalnerex.launcher.library.usercenter.presenter.IReplenishMessagePresenter;
import com.zalnerex.launcher.library.usercenter.ui.IReplenishMessageView;
import com.zalnerex.launcher.user.LoginUtil;
import com.zaze.utils.ZCallback;
import com.zaze.utils.ZStringUtil;

public class ReplenishMessagePresenter extends BasePresenter<IReplenishMessageView>
        implements IReplenishMessagePresenter {

    /**
     * Created lazily on the first code request from the count-down button and its label text, then
     * reused for every later request and stopped in detach.
     */
    private IntervalButtonWidget intervalButtonWidget;

    @Override
    public void init(final boolean statusIsLogin) {
        mView.showName(SessionData.getUsername());
        if (SessionData.isStudent()) {// 学生端继续设置密保问题
            mView.showIdCardLayout(false);
            mView.showPhoneNumberLayout(false);
            // Because of the short-circuit &&, checkPassword runs only when checkPwdFormat passes.
            // Nothing is sent to the server on this branch; the checked password is handed on to
            // the security question step.
            mView.updateCommitText(R.string.go_on, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String newPwd = mView.getNewPassword();
                    String checkPwd = mView.getCheckPassword();
                    if (LoginUtil.checkPwdFormat(newPwd)
                            && LoginUtil.checkPassword(newPwd, checkPwd)) {
                        mView.showSecurityQuestion(newPwd);
                    }
                }
            });
        } else {
            mView.showIdCardLayout(false);// 不需要验证身份证
            mView.showPhoneNumberLayout(true);
            mView.updateCommitText(R.string.finish, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String newPwd = mView.getNewPassword();
                    String checkPwd = mView.getCheckPassword();
                    if (LoginUtil.checkPwdFormat(newPwd)
                            && LoginUtil.checkPassword(newPwd, checkPwd)) {
                        String verifyCode = mView.getVerifyCode();
                        // An empty code stops here with a toast before showProgress, so no
                        // progress indicator is left showing.
                        if (TextUtils.isEmpty(verifyCode)) {
                            mView.showToast(R.string.tip_input_security_code);
                            return;
                        }
                        mView.showProgress();

                        // 发起请求
                        UserEntity userEntity = new UserEntity();
                        // Only the mobile is set on the entity; the password and code travel as
                        // separate arguments to replenishMessage.
                        userEntity.setMobile(mView.getPhoneNumber());
                        ModelFactory.getUserModel().replenishMessage(
                                userEntity, newPwd, verifyCode,
                                createCallback(new ZCallback<String>() {
                                    @Override
                                    public void onError(int code, String message) {
                                        super.onError(code, message);
                                        mView.showError(ZStringUtil.format("补全用户信息失败:\n%s(%s)",
                                                message, code));
                                        mView.hideProgress();
                                    }

                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        // The toast appears at once, while closing waits for the
                                        // 2000 delay passed to runInUIThread. The task checks
                                        // mView for null before use because it runs well after the
                                        // callback returns.
                                        mView.showToast(R.string.tip_replenish_msg_success);
                                        ThreadPlugins.runInUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mView != null) {
                                                    mView.hideProgress();
                                                    // When true, the current session is logged out
                                                    // through LoginUtil.logout; when false, the view
                                                    // only navigates to login. Either way the screen
                                                    // then finishes.
                                                    if (statusIsLogin) {
                                                        LoginUtil.logout(mView.getContextCompat(), "", false);
                                                    } else {
                                                        mView.skipToLogin();
                                                    }
                                                    mView.finish();
                                                }
                                            }
                                        }, 2000);
                                    }
                                }));
                    }
                }
            });
        }

    }

    @Override
    public void requestSecurityCode() {
        String phoneNumber = mView.getPhoneNumber();
        // An empty phone number returns before the widget is created or started, so no count-down
        // begins.
        if (TextUtils.isEmpty(phoneNumber)) {
            mView.showToast(R.string.tip_input_phone_number);
            return;
        }
        if (intervalButtonWidget == null) {
            intervalButtonWidget = new IntervalButtonWidget(mView.getCountDownButton(), mView.getString(R.string.get_security_code));
        }
        // The widget starts before the request goes out, and onError stops it again so the button
        // returns to its idle state.
        intervalButtonWidget.start();
        ModelFactory.getUserModel().reqCompletedCode(
                phoneNumber,
                createCallback(new ZCallback<String>() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        mView.showError(ZStringUtil.format("获取验证码失败:\n%s(%s)",
                                message, code));
                        intervalButtonWidget.stop();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(String s) {
                    }
                })
        );
    }

    @Override
    public void detach() {
        super.detach();
        // The null check covers a presenter on which requestSecurityCode never got past the phone
        // check, leaving the widget uncreated.
        if (intervalButtonWidget != null) {
            intervalButtonWidget.stop();
        }
    }

}
