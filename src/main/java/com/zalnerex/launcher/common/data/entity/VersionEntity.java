/*
 * Holds one named version number in the local table, so that each kind of version is looked up by
 * its key string.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * 按 key 保存的版本号 (如 AppSecurityVersion, message_version, FirewallConfigVersion), 本地表 VERSION_ENTITY。
 */
public class VersionEntity {
    /**
     * Boxed Long row id that may be null; version itself defaults to 0 when unset.
     */
    private Long id;
    /** 版本号名称 */
    private String key;
    /** 版本号 */
    private long version;

    public VersionEntity(Long id, String key, long version) {
        this.id = id;
        this.key = key;
        this.version = version;
    }

    public VersionEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
