/*
 * A plain bean carrying four status values, with getters and setters and no logic.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * deviceStatus and signInStatus are boxed Integer and stay null until set. protocolStatus and
 * partsStatus are int and default to 0.
 */
public class RemoteSignatureStatus {

    /**
     * 设备状态
     */
    private Integer deviceStatus;

    /**
     * 签到状态
     */
    private Integer signInStatus;

    /**
     * 协议数量
     */
    private int protocolStatus;

    /**
     * 部件数量
     */
    private int partsStatus;

    public Integer getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(Integer deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public Integer getSignInStatus() {
        return signInStatus;
    }

    public void setSignInStatus(Integer signInStatus) {
        this.signInStatus = signInStatus;
    }

    public int getProtocolStatus() {
        return protocolStatus;
    }

    public void setProtocolStatus(int protocolStatus) {
        this.protocolStatus = protocolStatus;
    }

    public int getPartsStatus() {
        return partsStatus;
    }

    public void setPartsStatus(int partsStatus) {
        this.partsStatus = partsStatus;
    }
}
