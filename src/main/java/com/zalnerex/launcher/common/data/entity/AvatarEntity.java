/*
 * Holds one selectable avatar as its picture path and MD5 string; plain accessors, both null until
 * set.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * 可选头像: the picture's url and its MD5.
 */
public class AvatarEntity {
    private String path;
    private String md5;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
