/*
 * Holds one row of the local app firewall roster: the package it covers, the network it allows,
 * its status and the security config version it came with. The full constructor sets every column,
 * and the empty one leaves fields to the setters.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * 应用防火墙名单, 本地表 FIREWALL_ROSTER。
 */
public class FirewallRoster {
    /**
     * Boxed Long so that it can be null, unlike the primitive columns.
     */
    private Long id;
    private String packageName;
    /** 允许的网络 (Network 的序号) */
    private int network;
    /** 状态, 0时总是放行网络 */
    private int status;
    /** 下发该名单时的安全配置版本号 */
    private long version;

    public FirewallRoster(Long id, String packageName, int network, int status, long version) {
        this.id = id;
        this.packageName = packageName;
        this.network = network;
        this.status = status;
        this.version = version;
    }

    public FirewallRoster() {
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

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
