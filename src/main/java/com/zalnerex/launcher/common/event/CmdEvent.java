package com.zalnerex.launcher.common.event;

/**
 * A command for the screens; type 202 tells the app tiles that the unread message counts changed.
 */
public class CmdEvent {
    private final int type;

    public CmdEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
