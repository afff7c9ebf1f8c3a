/*
 * Shows an account's three security questions and sends the typed answers to
 * verifySecurityQuestions. init needs exactly count questions from the view; otherwise it shows an
 * error and closes the screen. commit needs all three answers non-empty before calling the server.
 * On success it posts a ForgetPwdEvent with the account, the question list and the returned string
 * as its verify code.
 */
package com.zalnerex.launcher.library.usercenter.presenter.impl;

import android.text.TextUtils;

import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.common.event.ForgetPwdEvent;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.library.usercenter.presenter.IVerifySecurityQuestionPresenter;
import com.zalnerex.launcher.library.usercenter.ui.IVerifySecurityQuestionView;
import com.zaze.utils.ZCallback;
import com.zaze.utils.ZStringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

public class VerifySecurityQuestionPresenter extends BasePresenter<IVerifySecurityQuestionView> implements IVerifySecurityQuestionPresenter {

    /**
     * init compares the list size against this, while the show calls and the answer list always
     * use three fixed slots. A list of 2 or 4 items fails init.
     */
    private int count = 3;

    @Override
    public void init() {
        List<String> dataList = mView.getQuestionList();
        if (dataList == null || dataList.size() != count) {
            mView.showError("验证发生错误，请重试！");
            mView.finish();
            return;
        }

        // Indexes 0 to 2 can be read only because the size check above passed.
        mView.showQuestionOne(dataList.get(0));
        mView.showQuestionTwo(dataList.get(1));
        mView.showQuestionThree(dataList.get(2));
    }

    @Override
    public void commit() {
        String questionAnswerOne = mView.getAnswerOne();
        String questionAnswerTwo = mView.getAnswerTwo();
        String questionAnswerThree = mView.getAnswerThree();

        if (!TextUtils.isEmpty(questionAnswerOne)
                && !TextUtils.isEmpty(questionAnswerTwo)
                && !TextUtils.isEmpty(questionAnswerThree)) {
            mView.showProgress();
            final List<String> answerList = new ArrayList<>();
            // Answers are added in slot order, so each lines up with the question at the same
            // index in getQuestionList.
            answerList.add(questionAnswerOne);
            answerList.add(questionAnswerTwo);
            answerList.add(questionAnswerThree);

            ModelFactory.getUserModel().verifySecurityQuestions(mView.getAccountName(),
                    answerList, true,
                    createCallback(new ZCallback<String>() {
                        @Override
                        public void onError(int code, @Nullable String message) {
                            super.onError(code, message);
                            mView.showError(ZStringUtil.format("验证密码问题失败:\n%s(%s)",
                                    message, code));
                        }

                        @Override
                        public void onCompleted() {
                            // Progress is hidden here, for both the error and success outcomes.
                            mView.hideProgress();
                        }

                        @Override
                        public void onNext(String s) {
                            ForgetPwdEvent forgetPwdEvent = new ForgetPwdEvent(3);
                            forgetPwdEvent.setAccount(mView.getAccountName());
                            forgetPwdEvent.setQuestionList(mView.getQuestionList());
                            // The value delivered to onNext becomes the event's verify code, so
                            // the next step gets that value rather than anything the user typed.
                            forgetPwdEvent.setVerifyCode(s);
                            EventBus.getDefault().post(forgetPwdEvent);
                        }
                    }));
        } else {
            mView.showError("请输入完整的答案！");
        }
    }


}
