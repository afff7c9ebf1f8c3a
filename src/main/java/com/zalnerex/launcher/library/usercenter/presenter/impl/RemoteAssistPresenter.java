/*
 * Requests remote assistance and relays it to a bound AssistService over a Messenger. load binds
 * the service and registers a receiver that forwards status broadcasts to the view, and unLoad
 * reverses both, so the two must be called in pairs. requestAssist checks connectivity, starts a
 * countdown on the assist button, asks the assist model for a session and, on success, sends an
 * ENTRY notice with the session id to the service before closing the view.
 */
package com.zalnerex.launcher.library.usercenter.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;

import com.xh.common.lib.assist.AssistNotify;
import com.xh.common.service.AssistService;
import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.IpcHelper;
import com.zalnerex.launcher.common.widget.IntervalButtonWidget;
import com.zalnerex.launcher.library.usercenter.presenter.IRemoteAssistPresenter;
import com.zalnerex.launcher.library.usercenter.ui.IRemoteAssistView;
import com.zaze.utils.JsonUtil;
import com.zaze.utils.ZCallback;
import com.zaze.utils.ZStringUtil;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 远程协助
 *
 */

public class RemoteAssistPresenter extends BasePresenter<IRemoteAssistView> implements IRemoteAssistPresenter {
	/**
	 * Created on the first request and reused; stopped on success and in unLoad.
	 */
	private IntervalButtonWidget intervalButtonWidget;
	/**
	 * Null until the assist service connects, and null again after it disconnects or on unLoad.
	 */
	private Messenger mMessager;
	private ServiceConnection mAssistServiceConnection;

	public void load() {
		initAssistConnection();
		IntentFilter intentFilter = new IntentFilter("com.xh.common.service.assist");
		mView.getContextCompat().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Must follow load: unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	public void unLoad() {
		mView.getContextCompat().unregisterReceiver(mBroadcastReceiver);
		if (mAssistServiceConnection != null) {
			mView.getContextCompat().unbindService(mAssistServiceConnection);
			mAssistServiceConnection = null;
			mMessager = null;
		}
		if (intervalButtonWidget != null) {
			intervalButtonWidget.stop();
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reads the int extra status, defaulting to 0, and passes it unchanged to the view.
			if (action.equals("com.xh.common.service.assist")) {
				int status = intent.getIntExtra("status", 0);
				mView.updateAssistStatus(status);
			}

		}
	};

	/**
	 * 初始化连接
	 */
	private void initAssistConnection() {
		// Binds once per load; unLoad unbinds, so the next load binds again.
		if (mAssistServiceConnection != null) {
			return;
		}
		mAssistServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Once connected, immediately asks the service for its current status through
				// IpcHelper.
				mMessager = new Messenger(service);
				IpcHelper.sendGetSTatusMessage(mMessager);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mMessager = null;
			}
		};
		mView.getContextCompat().bindService(new Intent(mView.getContextCompat(), AssistService.class),
				mAssistServiceConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	public void requestAssist() {
		// Sets status 3 at the start; every failure path below sets 5.
		mView.updateAssistStatus(3);
		if (!SessionData.isOnline()) {
			mView.showNetworkUnknow();
			mView.updateAssistStatus(5);
			return;
		}
		mView.hideNetworkUnknow();
		if (intervalButtonWidget == null) {
			// The button label and the 10L interval are fixed at first creation; later calls only
			// restart it.
			intervalButtonWidget = new IntervalButtonWidget(mView.getAssistBtn(),
					"重新获取协助", 10L);
		}
		intervalButtonWidget.start();

		ModelFactory.getAssistModel().requestAssist(createCallback(new ZCallback<String>() {
			@Override
			public void onNext(@Nullable String s) {
				if (!TextUtils.isEmpty(s)) {
					//请求协助成功
					try {
						JSONObject jsonObject = new JSONObject(s);
						// A response without an id yields an empty assist id rather than an error.
						String id = jsonObject.optString("id", "");
						AssistNotify assistNotify = new AssistNotify();
						assistNotify.setAssistId(id);
						assistNotify.setOperate("ENTRY");

						// mMessager is set by onServiceConnected, so this notice relies on load
						// having bound the service first.
						IpcHelper.sendAssistMessage(mMessager, JsonUtil.objToJson(assistNotify));
						intervalButtonWidget.stop();
						mView.finish();
					} catch (JSONException e) {
						e.printStackTrace();
						mView.showError(ZStringUtil.format("获取协助失败:\n%s", e.getMessage()));
						mView.updateAssistStatus(5);
					}
				} else {
					// An empty response is treated as no session having been started yet and is
					// shown as an error with status 5.
					mView.showError(ZStringUtil.format("后台尚未发起远程协助，请先联系学海老师"));
					mView.updateAssistStatus(5);
				}
			}

			@Override
			public void onError(int code, @Nullable String message) {
				super.onError(code, message);
				mView.showError(ZStringUtil.format("获取协助失败:\n%s(%s)", message, code));
				mView.updateAssistStatus(5);
			}

			@Override
			public void onCompleted() {

			}
		}));
	}
}
