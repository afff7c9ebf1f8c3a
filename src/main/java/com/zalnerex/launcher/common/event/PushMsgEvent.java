package com.zalnerex.launcher.common.event;

/**
 * A platform push message for the home screen: its sub message type (e.g. "app-upgrade") and payload.
 */
public class PushMsgEvent {
    private final String type;
    private final String payload;

    public PushMsgEvent(String type, String payload) {
        this.type = type;
        this.payload = payload;
    }

    public String getType() {
        return type;
    }

    public String getPayload() {
        return payload;
    }
}
