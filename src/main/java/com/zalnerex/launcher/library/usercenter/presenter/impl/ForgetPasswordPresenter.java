/*
 * Drives the forgot-password flow as a stack of ForgetPwdEvent steps: each incoming event is
 * pushed and shown, and back pops to the previous step or closes the view. loadData posts the
 * step-0 event on the default EventBus. The step number picks the view shown, and the verification
 * route chosen at step 1 or 2 is carried into step 3 through type.
 */
package com.zalnerex.launcher.library.usercenter.presenter.impl;

import android.text.TextUtils;

import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.event.ForgetPwdEvent;
import com.zalnerex.launcher.library.usercenter.presenter.IForgetPasswordPresenter;
import com.zalnerex.launcher.library.usercenter.ui.IForgetPasswordView;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 忘记密码 管理类
 */

public class ForgetPasswordPresenter extends BasePresenter<IForgetPasswordView> implements IForgetPasswordPresenter {

	private Stack<ForgetPwdEvent> stack = new Stack<>();
	private boolean accountEnable;
	private int type;//0: 安全问题, 1: 手机号

	@Override
	public void loadData() {
		String account = mView.getAccount();
		// The account field is editable unless this is the student launcher with an account
		// already supplied.
		accountEnable = !SessionData.isStudentLauncher() | TextUtils.isEmpty(account);

		EventBus.getDefault().post(new ForgetPwdEvent(0, account));
	}

	@Override
	public void back() {
		if (!stack.isEmpty()) {
			// 当前弹出
			ForgetPwdEvent rm = stack.pop();
			if (!stack.isEmpty()) {
				// 栈不为空就执行上一个
				switchPage(stack.peek().copy(rm));
				return;
			}
		}
		mView.finish();
	}

	@Override
	public void forgetPwdEvent(ForgetPwdEvent event) {
		stack.push(event);
		switchPage(event);
	}

	private void switchPage(ForgetPwdEvent event) {
		if (mView != null) {
			String account = event.getAccount();
			String phone = event.getPhone();
			String code = event.getVerifyCode();
			switch (event.getNextStep()) {
				case 0: // 输入账号
					mView.showInputAccountView(account, accountEnable);
					break;
				case 1: // 验证安全问题
					type = 0;
					mView.showVerifySecurityQuestionView(account, event.getQuestionList());
					break;
				case 2: // 验证手机号
					type = 1;
					mView.showVerifyPhoneView(account, phone, code);
					break;
				case 3: // 设置新密码
					mView.showSetNewPwdView(account, phone, code, type);
					break;
				default: //结束当前界面
					mView.finish();
					break;
			}
		}
	}
}
