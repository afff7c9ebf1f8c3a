package com.zalnerex.service.control;

/**
 * Which controls a custom check looks at: scene, night ban and long-term ban.
 */
public class ControlSwitch {
    private boolean scene;
    private boolean nightForbid;
    private boolean longTime;

    public ControlSwitch(boolean scene, boolean nightForbid, boolean longTime) {
        this.scene = scene;
        this.nightForbid = nightForbid;
        this.longTime = longTime;
    }

    public boolean isScene() {
        return scene;
    }

    public boolean isNightForbid() {
        return nightForbid;
    }

    public boolean isLongTime() {
        return longTime;
    }
}
