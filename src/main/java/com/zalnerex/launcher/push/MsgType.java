/*
 * Holds the sub-type strings that LauncherPushService compares against a push message's
 * subMsgType. These strings select notification handling and the cases of its disposeMessage
 * switch. ASSIST_INSTRUCTION is not matched by any case there.
 */
package com.zalnerex.launcher.push;

public class MsgType {

    /**
     * 更新应用列表
     */
    public static final String UPDATE_APP_LIST = "update-app-list";

    /**
     * 进入控制模式
     */
    public static final String CONTROL_UPDATE = "control-service";

    /**
     * 消息通知
     */
    public static final String APP_NOTIFICATION = "app-notification";

    /**
     * 应用升级子消息类型
     */
    public static final String APP_UPGRADE = "app-upgrade";

    /**
     * 准备升级子消息类型
     */
    public static final String APP_UPGRADE_PREPARE = "app-upgrade-prepare";

    /**
     * 辅导消息通知.
     */
    public static final String ASSIST_NOTIFY = "assist-notify";

    /**
     * 辅导app-instruction通知.(未用到)
     */
    @Deprecated
    public static final String ASSIST_INSTRUCTION = "assist-instruction";

    /**
     * 资源更新
     */
    public static final String RESOURCE_UPDATE = "app-syncMessage";
}
