/*
 * Holds one package name from a pushed app blacklist as a row of the local APP_BLACK_ROSTER table,
 * tagged with the security-config version that delivered it; plain accessors only.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * 应用黑名单 (学生端安全配置 blackListDTO), 本地表 APP_BLACK_ROSTER。
 */
public class AppBlackRoster {
    /**
     * Boxed Long, so unlike version it can be null, as it is after the no-argument constructor.
     */
    private Long id;
    private String packageName;
    /** 下发该名单时的安全配置版本号 */
    private long version;

    /**
     * Sets every column; the empty constructor below instead leaves id and packageName null and
     * version 0.
     */
    public AppBlackRoster(Long id, String packageName, long version) {
        this.id = id;
        this.packageName = packageName;
        this.version = version;
    }

    public AppBlackRoster() {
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

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
