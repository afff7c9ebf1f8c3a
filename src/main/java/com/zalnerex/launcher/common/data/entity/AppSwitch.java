/*
 * One per-app on/off switch stored in APP_SWITCH, keyed by package name with an int status code.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * 应用开关, 本地表 APP_SWITCH。
 */
public class AppSwitch {
    private Long id;
    private String packageName;
    /** 开关状态: 1-开启, 2-关闭 */
    private int status;

    public AppSwitch(Long id, String packageName, int status) {
        this.id = id;
        this.packageName = packageName;
        this.status = status;
    }

    /**
     * Leaves status 0, which is neither open (1) nor closed (2), until set.
     */
    public AppSwitch() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Raw code stored as given; no check for 1 or 2.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
