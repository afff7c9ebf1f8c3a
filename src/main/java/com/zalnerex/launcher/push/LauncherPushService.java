/*
 * Handles push SDK callbacks for the launcher. A new client id is registered with the system
 * model, and raw JSON messages are only logged. A parsed PushMessage is processed on an IO thread
 * and dropped unless it targets the session user and the launcher's push app id. Notification
 * messages are saved and shown first. Then, if the app id equals the sub app id, disposeMessage
 * acts on the message by its sub-type; otherwise transMessage forwards it to the target app
 * through a provider and an EventBus command.
 */
package com.zalnerex.launcher.push;

import android.content.Context;
import android.text.TextUtils;

import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHStringUtil;
import com.zalnerex.launcher.assist.AssistManager;
import com.zalnerex.launcher.common.base.XhApplication;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.data.entity.AppNotification;
import com.zalnerex.launcher.common.event.CmdEvent;
import com.zalnerex.launcher.common.event.PushMsgEvent;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.resoure.ResourceUpdateManager;
import com.zalnerex.launcher.common.util.NotificationUtil;
import com.zalnerex.launcher.common.util.ProviderUtil;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.launcher.component.MyLog;
import com.zalnerex.message.sdk.PushIntentService;
import com.zalnerex.message.sdk.entity.MessageStyle;
import com.zalnerex.message.sdk.entity.PushMessage;
import com.zaze.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class LauncherPushService extends PushIntentService {


    @Override
    public void onReceiveClientId(Context context, String clientId, boolean onlineState) {
        XHLog.d("PushMsg[Lc] ", "%s: %s", "获取到 clientId : ", clientId);
        // Each client id received is registered, so a changed id reaches the system model.
        ModelFactory.getSystemModel().registerClient(clientId);
    }

    /**
     * This overload only logs; all handling is done in the PushMessage overload below.
     */
    @Override
    public void onReceiveMessageData(Context context, String messageJson) {
        XHLog.d("PushMsg[Lc] ", "%s: %s", "messageJson", messageJson);
    }

    @Override
    public void onReceiveMessageData(Context context, final PushMessage message) {
        // Parsing, saving, image download and provider writes all run off the calling thread.
        ThreadPlugins.runInIoThread(new Runnable() {
            @Override
            public void run() {
                String appId = message.getAppId();
                // Compares the ids as strings, e.g. session user 1001 matches only a message user
                // id of "1001".
                boolean isMsgGroup = XHStringUtil.equals(message.getUserId(), String.valueOf(SessionData.getUserId()));
                if (!isMsgGroup) {
                    return;
                }
                boolean isMsgApp = XHStringUtil.equals(XhApplication.getInstance().getMatePushAppId(), appId);
                if (!isMsgApp) {
                    return;
                }
                // 实现消息的处理或转发
                String subMsgType = message.getSubMsgType();
                String payload = message.getPayload();
                // A notification is saved and shown here whichever branch follows; its case in
                // disposeMessage is empty, so the message is not handled twice.
                if (MsgType.APP_NOTIFICATION.equals(subMsgType)) {
                    dealNotificationMessage(payload);
                }
                if (consume(message)) {
                    // 平台内部消息，开始处理。
                    XHLog.i("PushMsg[Lc] ", "是平台内部消息, 开始处理消息！");
                    disposeMessage(subMsgType, payload);
                } else {
                    // 第三方应用消息，转发。
                    transMessage(message);
                }
            }
        });
    }

    private void disposeMessage(String subMsgType, String payload) {
        // subMsgType must not be null, since a switch on a null String throws
        // NullPointerException; an unlisted type matches no case and does nothing.
        switch (subMsgType) {
            case MsgType.UPDATE_APP_LIST:// 同步应用列表接收消息
                break;
            case MsgType.CONTROL_UPDATE:// 进入控制模式消息
                ModelFactory.getControlModel().startControlMode();
                break;
            case MsgType.APP_NOTIFICATION:// 消息中心消息
                break;
            case MsgType.ASSIST_NOTIFY: // 辅道消息
                AssistManager.sendAssistMessage(payload);
                break;
            // Both upgrade types are posted with the same event class; subscribers tell them apart
            // by the sub-type it carries.
            case MsgType.APP_UPGRADE://线上版本升级命令
            case MsgType.APP_UPGRADE_PREPARE://线上版本升级准备命令
                EventBus.getDefault().post(new PushMsgEvent(subMsgType, payload));
                break;
            case MsgType.RESOURCE_UPDATE://资源同步通知
                LogUtils.d("Log[Lc] ", "收到资源同步消息: version = "+payload);
                // The payload must be a decimal long, e.g. "42" gives version 42; any parse
                // failure is caught and only logged.
                try {
                    ResourceUpdateManager.onReceiverMessage(Long.parseLong(payload));
                } catch (Exception e) {
                    XHLog.d("PushMsg[Lc] ", "解析资源更新版本错误,message="+payload);
                }
                break;
        }
    }

    /**
     * 发现是平台控制类型消息
     */
    private boolean consume(@NotNull PushMessage message) {
        // TextUtils.equals also treats two null ids as equal, so such a message is handled as a
        // platform message.
        return TextUtils.equals(message.getAppId(), message.getSubAppId());
    }

    /**
     * 判断是否为需要解析的消息
     *
     * @param payload 消息体
     */
    private boolean dealNotificationMessage(String payload) {
        XHLog.i("PushMsg[Lc] ", "是通知消息, 需要解析处理！");
        // A null result, from a payload that does not parse, skips saving and display, and the
        // method returns false.
        AppNotification appNotification = JsonUtil.parseJson(payload, AppNotification.class);
        if (appNotification != null) {
            XHLog.i("PushMsg[Lc] ", "通知消息解析成功！");
            ModelFactory.getNotificationModel().save(appNotification);
            NotificationUtil.downloadImageAndShowNotification(XhApplication.mContext, appNotification);
            return true;
        }
        return false;
    }

    /**
     * 转发消息
     */
    private void transMessage(PushMessage pushMessage) {
        String subAppId = pushMessage.getSubAppId();
        // Stores the whole message as JSON for the sub app, with a flag derived from its style,
        // then posts command 202.
        ProviderUtil.updateMessage(this, subAppId, MessageStyle.isCalculate(pushMessage.getStyle()), JsonUtil.objToJson(pushMessage));
        MyLog.i("PushMsg[Lc] ", "转发消息！" + subAppId);
        EventBus.getDefault().post(new CmdEvent(202));
    }

}
