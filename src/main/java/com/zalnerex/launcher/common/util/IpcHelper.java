package com.zalnerex.launcher.common.util;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.zalnerex.launcher.component.MyLog;

/**
 * Messages to the assist service over its Messenger. A null Messenger (not bound yet) drops the message.
 */
public class IpcHelper {
    /**
     * An assist notice: the JSON of the notice is in the data under {@link #KEY_DATA}.
     */
    public static final int MSG_ASSIST = 1;
    /**
     * Asks the service to announce its current status.
     */
    public static final int MSG_GET_STATUS = 2;
    public static final String KEY_DATA = "data";

    public static boolean sendAssistMessage(Messenger messenger, String json) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATA, json);
        Message message = Message.obtain(null, MSG_ASSIST);
        message.setData(bundle);
        return send(messenger, message);
    }

    public static boolean sendGetSTatusMessage(Messenger messenger) {
        return send(messenger, Message.obtain(null, MSG_GET_STATUS));
    }

    private static boolean send(Messenger messenger, Message message) {
        if (messenger == null) {
            MyLog.w("Assist[Lc] ", "协助服务未连接, 消息未发送: " + message.what);
            return false;
        }
        try {
            messenger.send(message);
            return true;
        } catch (RemoteException e) {
            MyLog.w("Assist[Lc] ", "发送协助消息失败", e);
            return false;
        }
    }
}
