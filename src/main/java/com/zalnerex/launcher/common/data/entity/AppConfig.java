/*
 * One per-app entry of the pushed security configuration, stored as a row of the local APP_CONFIG
 * table: a package name, the permission code the user holds for that app and the config version it
 * arrived with. Plain fields with getters and setters, no logic.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * 应用配置 (安全配置 userAppConfigurationsDTO.configurations 的元素), 本地表 APP_CONFIG。
 */
public class AppConfig {
    private Long id;
    private String packageName;
    /** 用户对应用的操作权限 (AppPermission 的 code) */
    private int permission;
    /** 下发该配置时的安全配置版本号 */
    private long version;

    /**
     * Sets every column; the empty constructor below leaves id and packageName null, and
     * permission and version at 0.
     */
    public AppConfig(Long id, String packageName, int permission, long version) {
        this.id = id;
        this.packageName = packageName;
        this.permission = permission;
        this.version = version;
    }

    public AppConfig() {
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

    public int getPermission() {
        return permission;
    }

    /**
     * Stores the raw int code as given; nothing here checks that it matches an AppPermission
     * value.
     */
    public void setPermission(int permission) {
        this.permission = permission;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
