/*
 * Handles the account step of password recovery: it validates the account, then posts the next
 * ForgetPwdEvent on the default EventBus. Student launchers first fetch the security questions and
 * go to step 1 with them; every other launcher goes straight to step 2, phone verification.
 */
package com.zalnerex.launcher.library.usercenter.presenter.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.event.ForgetPwdEvent;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.library.usercenter.presenter.IInputAccountPresenter;
import com.zalnerex.launcher.library.usercenter.ui.IInputAccountView;
import com.zaze.utils.JsonUtil;
import com.zaze.utils.ZCallback;
import com.zaze.utils.ZStringUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

/**
 * 描述: 输入账号页面的presenter实现类
 */

public class InputAccountPresenter extends BasePresenter<IInputAccountView> implements IInputAccountPresenter {

	@Override
	public void nextStep() {
		final String account = mView.getAccount();
		// An empty account stops here with an error, before any progress is shown.
		if (TextUtils.isEmpty(account)) {
			mView.showError("账号不能为空！");
			return;
		}
		mView.showProgress();
		// The progress shown above is hidden in onCompleted of this request's callback.
		if (SessionData.isStudentLauncher()) {
			//请求安全问题
			ModelFactory.getUserModel().reqSecurityQuestions(mView.getAccount(), createCallback(new ZCallback<String>() {
				@Override
				public void onError(int code, @Nullable String error) {
					super.onError(code, error);
					// Appends the error text and its code to the failure message.
					mView.showError(ZStringUtil.format("获取密码问题失败:\n%s(%s)", error, code));
				}

				// Parses the response body as a JSON list of strings before choosing the next
				// step.
				@Override
				public void onNext(String data) {
					//获取密码问题成功
					List<String> questionList = JsonUtil.parseJsonToList(data, new TypeToken<List<String>>() {
					}.getType());
					// A null or empty question list posts no next step and shows an error instead.
					if (questionList != null && !questionList.isEmpty()) {
						EventBus.getDefault().post(new ForgetPwdEvent(1, account, questionList));
					} else {
						mView.showError("获取密码问题失败！");
					}
				}

				@Override
				public void onCompleted() {
					mView.hideProgress();
				}
			}));
		}else { //非学生端直接验证手机
            EventBus.getDefault().post(new ForgetPwdEvent(2, account));
        }
	}
}
