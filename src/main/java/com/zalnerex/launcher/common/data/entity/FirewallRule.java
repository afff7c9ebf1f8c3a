/*
 * Holds one domain or IP rule of the firewall as saved in the local table. Its status flag is read
 * through isEnable and its soft-delete flag through isDelete.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * 防火墙域名规则 (/api/v1/pub/network/whitelist 的 networks 元素), 本地表 FIREWALL_RULE。
 */
public class FirewallRule {
    private Long id;
    /** 域名或IP */
    private String url;
    /** 状态, 0为正常 */
    private int status;
    /** 是否已删除, 0为未删除 */
    private int deleted;

    public FirewallRule(Long id, String url, int status, int deleted) {
        this.id = id;
        this.url = url;
        this.status = status;
        this.deleted = deleted;
    }

    public FirewallRule() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Only status 0 counts as enabled; any other value, negative ones included, disables the rule.
     */
    public boolean isEnable() {
        return status == 0;
    }

    /**
     * Any non-zero deleted value, for example 1 or -1, marks the rule as deleted.
     */
    public boolean isDelete() {
        return deleted != 0;
    }
}
