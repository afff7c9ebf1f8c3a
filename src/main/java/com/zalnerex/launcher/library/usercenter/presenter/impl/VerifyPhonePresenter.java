/*
 * Runs the phone step of password recovery: a locally made image code, an SMS code request, then a
 * check that the phone belongs to the account. createImageVerifyCode stores random text in
 * imageVerifyCode and shows it, and must be called before the other steps. requestVerifyCode and
 * nextStep both compare the user's entry against that text without regard to case.
 * requestVerifyCode starts the count-down widget and calls reqVerifyCode. nextStep calls
 * checkPhone and, on success, posts a ForgetPwdEvent with account, phone and code on the default
 * EventBus.
 */
package com.zalnerex.launcher.library.usercenter.presenter.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.common.event.ForgetPwdEvent;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.SecretUtil;
import com.zalnerex.launcher.common.widget.IntervalButtonWidget;
import com.zalnerex.launcher.library.R;
import com.zalnerex.launcher.library.usercenter.presenter.IVerifyPhonePresenter;
import com.zalnerex.launcher.library.usercenter.ui.IVerifyPhoneView;
import com.zaze.utils.ZCallback;
import com.zaze.utils.ZStringUtil;

import org.greenrobot.eventbus.EventBus;

public class VerifyPhonePresenter extends BasePresenter<IVerifyPhoneView> implements IVerifyPhonePresenter {

    /**
     * Holds the text last made by createImageVerifyCode; calling it again replaces the value, so
     * only the most recently shown image code matches.
     */
    private String imageVerifyCode;
    private IntervalButtonWidget intervalButtonWidget;

    @Override
    public void createImageVerifyCode() {
        imageVerifyCode = SecretUtil.createRandomText(4);
        mView.showImageVerifyCode(imageVerifyCode);
    }

    @Override
    public void requestVerifyCode() {

        if (TextUtils.isEmpty(mView.getPhoneNumber())) {
            mView.showError(R.string.tip_input_phone_number);
        } else if (!imageVerifyCode.equalsIgnoreCase(mView.getInputImageVerifyCode())) {
            mView.showError(R.string.tip_img_security_code_error);
        } else {
            if (intervalButtonWidget == null) {
                intervalButtonWidget = new IntervalButtonWidget(mView.getCountDownButton(), mView.getString(R.string.get_security_code));
            }
            // Started before the request goes out; onError stops it, and detach stops it too.
            intervalButtonWidget.start();

            String account = mView.getAccountName();
            String mobile = mView.getPhoneNumber();

            // 请求验证码
            ModelFactory.getUserModel().reqVerifyCode(account, mobile,
                    createCallback(new ZCallback<String>() {
                        @Override
                        public void onError(int code, String message) {
                            super.onError(code, message);
                            mView.showError(ZStringUtil.format("请求手机验证码失败:\n%s(%s)",
                                    message, code));
                            intervalButtonWidget.stop();
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(String s) {
                        }
                    }));
        }
    }

    @Override
    public void nextStep() {
        final String verifyCode = mView.getInputMessageVerifyCode();
        final String phoneNumber = mView.getPhoneNumber();
        // Checks run in order: phone, then image code, then SMS code. The first failing check
        // shows its error and nothing is sent.
        if (TextUtils.isEmpty(phoneNumber)) {
            mView.showError(R.string.tip_input_phone_number);
        } else if (!imageVerifyCode.equalsIgnoreCase(mView.getInputImageVerifyCode())) {
            mView.showError(R.string.tip_img_security_code_error);
        } else if (TextUtils.isEmpty(verifyCode)) {
            mView.showError(R.string.tip_security_code_empty);
        } else {
            final String accountName = mView.getAccountName();
            mView.showProgress();
            // Only account and phone go to checkPhone; the SMS code is not checked here but
            // carried in the event to the next step.
            ModelFactory.getUserModel().checkPhone(accountName,
                    phoneNumber, createCallback(new ZCallback<String>() {
                        @Override
                        public void onError(int code, @Nullable String message) {
                            super.onError(code, message);
                            mView.showError(ZStringUtil.format("验证绑定关系发生错误:\n%s(%s)",
                                    message, code));
                        }

                        @Override
                        public void onNext(String result) {
                            // The event is posted for whichever subscriber handles the next
                            // recovery step; progress is hidden in onCompleted rather than here.
                            ForgetPwdEvent forgetPwdEvent = new ForgetPwdEvent(3);
                            forgetPwdEvent.setVerifyCode(verifyCode);
                            forgetPwdEvent.setPhone(phoneNumber);
                            forgetPwdEvent.setAccount(accountName);
                            EventBus.getDefault().post(forgetPwdEvent);
                        }

                        @Override
                        public void onCompleted() {
                            // Progress is hidden here, not in onError, so hiding depends on
                            // onCompleted being called.
                            mView.hideProgress();
                        }

                    })
            );

        }
    }



    private String generateKey(String id, String name) {
        // Joins id and name with an underscore, so "12" and "tom" give "12_tom".
        return id + "_" + name;
    }

    @Override
    public void detach() {
        super.detach();
        // The null check covers a presenter whose requestVerifyCode never passed validation, so
        // the widget was never created.
        if (intervalButtonWidget != null) {
            intervalButtonWidget.stop();
        }
    }

}
