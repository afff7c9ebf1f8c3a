/*
 * Validates the old, new and repeated passwords, then submits the change through the user model.
 * On success it posts ModifyPwdEvent, shows a toast and, after a delay, logs out and closes the
 * view; on failure it shows the error and hides progress.
 */
package com.zalnerex.launcher.library.usercenter.presenter.impl;

import android.text.TextUtils;

import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.common.event.ModifyPwdEvent;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.launcher.library.R;
import com.zalnerex.launcher.library.usercenter.presenter.IModifyPwdPresenter;
import com.zalnerex.launcher.library.usercenter.ui.IModifyPwdView;
import com.zalnerex.launcher.user.LoginUtil;
import com.zaze.utils.ZCallback;
import com.zaze.utils.ZStringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 修改密码
 */

public class ModifyPwdPresenter extends BasePresenter<IModifyPwdView> implements IModifyPwdPresenter {
	@Override
	public void commit() {
		final String oldPwd = mView.getOldPassword();
		final String newPwd = mView.getNewPassword();
		final String confirmPassword = mView.getReviewPassword();
		if (TextUtils.isEmpty(oldPwd)) {
			mView.showError("原密码不能为空!");
		} else if (LoginUtil.checkPwdFormat(newPwd)) {
			if (TextUtils.isEmpty(confirmPassword)) {
				mView.showError("请再次输入密码!");
			} else {
				// TextUtils.equals treats two nulls as equal, but an empty confirmation is already
				// rejected above.
				if (TextUtils.equals(newPwd, confirmPassword)) {
					mView.showProgress("");
					ModelFactory.getUserModel().modifyPassword(oldPwd, newPwd, createCallback(new ZCallback<String>() {
						@Override
						public void onError(int code, String message) {
							super.onError(code, message);
							mView.showError(ZStringUtil.format("修改密码失败:\n%s(%s)", message, code));
							mView.hideProgress();
						}

						@Override
						public void onNext(String data) {
							EventBus.getDefault().post(new ModifyPwdEvent());
							mView.showToast(R.string.tip_reset_new_pwd_success);
							//延迟退出登录
							ThreadPlugins.runInUIThread(new Runnable() {
								@Override
								public void run() {
									if (mView != null) {
										LoginUtil.logout(mView.getContextCompat(), "", false);
										mView.hideProgress();
										mView.finish();
									}
								}
							}, 2000);
						}

						@Override
						public void onCompleted() {

						}
					}));
				} else {
					mView.showError("两次输入的密码不同, 请确认！");
				}
			}
		}
	}
}
