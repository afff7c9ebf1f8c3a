/*
 * Lets the user pick three security questions from a string-array resource, answer them, and
 * submit them with the new password through replenishMessage. filterQuestion records which slot
 * (1, 2 or 3) is being edited and shows the questions not currently displayed in any slot.
 * selectedQuestion writes the choice into that slot and records it in map, keyed by slot. commit
 * requires three recorded slots and three non-empty answers, then shows a confirmation dialog;
 * only its positive button sends the request. On success the screen logs out or goes to login
 * according to the view's getStatusIsLogin.
 */
package com.zalnerex.launcher.library.usercenter.presenter.impl;

import android.text.TextUtils;

import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.common.data.entity.UserEntity;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.DialogUtil;
import com.zalnerex.launcher.common.util.InputMethodUtil;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.launcher.library.R;
import com.zalnerex.launcher.library.usercenter.presenter.ISecurityQuestionPresenter;
import com.zalnerex.launcher.library.usercenter.ui.ISecurityQuestionView;
import com.zalnerex.launcher.user.LoginUtil;
import com.zaze.utils.ZCallback;
import com.zaze.utils.ZStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityQuestionPresenter extends BasePresenter<ISecurityQuestionView> implements ISecurityQuestionPresenter {
    //问题容器
    private final List<String> questionsList = new ArrayList<>();
    /**
     * Keys are slot numbers, and a second choice for the same slot replaces the first. So
     * map.size() counts distinct slots chosen: picking slot 1 twice and slot 2 once gives size 2.
     */
    private Map<Integer, String> map = new HashMap<>();

    /**
     * Set by filterQuestion and read by selectedQuestion, so filterQuestion must run first for a
     * choice to land in the intended slot.
     */
    private int position = -1;

    @Override
    public void init() {

    }

    @Override
    public void filterQuestion(int position) {
        questionsList.clear();
        questionsList.addAll(Arrays.asList(mView.getStringArray(R.array.security_question)));

        //隐藏软件盘
        InputMethodUtil.dismiss(mView.getContextCompat());

        this.position = position;
        // List.remove(Object) drops the first equal entry and does nothing when the text is not in
        // the list. The slot being edited also loses its current question, so the popup offers
        // only questions not shown in any of the three slots.
        questionsList.remove(mView.getQuestionOne());
        questionsList.remove(mView.getQuestionTwo());
        questionsList.remove(mView.getQuestionThree());
        mView.showWindow(questionsList);
    }

    @Override
    public void selectedQuestion(String selectedText) {
        // A position other than 1, 2 or 3 matches no case and updates no slot on the view.
        switch (position) {
            case 1:
                mView.updateQuestionOne(selectedText);
                break;
            case 2:
                mView.updateQuestionTwo(selectedText);
                break;
            case 3:
                mView.updateQuestionThree(selectedText);
                break;
        }
        map.put(position, selectedText);
        mView.hideWindow();
    }

    @Override
    public void commit() {
        String answerOne = mView.getAnswerOne();
        String answerTwo = mView.getAnswerTwo();
        String answerThree = mView.getAnswerThree();
        if (map.size() == 3 && !TextUtils.isEmpty(answerOne) && !TextUtils.isEmpty(answerTwo) && !TextUtils.isEmpty(answerThree)) {
            //所有的验证都通过了，此刻开始打包数据
            final List<UserEntity.SecurityQuestionsBean> securityQuestionsBeans = new ArrayList<>();
            // Question texts are read back from the view rather than from map, so what is sent is
            // what the slots currently display.
            securityQuestionsBeans.add(new UserEntity.SecurityQuestionsBean(mView.getQuestionOne(), answerOne));
            securityQuestionsBeans.add(new UserEntity.SecurityQuestionsBean(mView.getQuestionTwo(), answerTwo));
            securityQuestionsBeans.add(new UserEntity.SecurityQuestionsBean(mView.getQuestionThree(), answerThree));

            final UserEntity userEntity = new UserEntity();
            userEntity.setSecurityQuestions(securityQuestionsBeans);
            //弹框
            DialogUtil.showCustomBtnNameDialog(mView.getContextCompat(),
                    "密保问题的答案很重要噢!\n请认真回答并牢记", "再看一下",
                    " 已牢记", new DialogUtil.BaseCallBack() {
                        @Override
                        public void onPositive() {
                            mView.showProgress();
                            //通知服务器
                            ModelFactory.getUserModel().replenishMessage(
                                    userEntity, mView.getNewPassword(),
                                    null,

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
                                            mView.showToast(R.string.tip_replenish_msg_success);
                                            // As on the phone branch, closing waits for the 2000
                                            // delay and rechecks mView; here the login status
                                            // comes from the view, not from a captured parameter.
                                            ThreadPlugins.runInUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mView != null) {
                                                        mView.hideProgress();
                                                        if (mView.getStatusIsLogin()) {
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
                    });
        } else {
            // The same message covers both fewer than three chosen slots and any empty answer.
            mView.showError(R.string.tip_choose_security_question);
        }
    }

}
