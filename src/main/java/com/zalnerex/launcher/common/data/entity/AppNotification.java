/*
 * Holds one pushed notification as a row of APP_NOTIFICATION and is Serializable so a whole
 * instance can be written as a serialized value. Besides the title, content and icon it keeps the
 * notifyId shared by duplicates, read and resident flags as int codes, an extras string, the send
 * time and the local save time, and an unread count. No logic beyond accessors.
 */
package com.zalnerex.launcher.common.data.entity;

import java.io.Serializable;

/**
 * 应用通知 (推送的通知消息), 本地表 APP_NOTIFICATION。
 */
public class AppNotification implements Serializable {
    /**
     * Fixed explicitly so the serialized stream id does not depend on a hash computed from the
     * class shape; renaming or retyping fields still changes what old streams can restore.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Local row key, boxed so it may be null as after the no-argument constructor.
     */
    private Long id;
    private String iconUrl;
    /** 通知id, 同一 notifyId 的通知只保留一条 */
    private long notifyId;
    private String title;
    private String content;
    private String packageName;
    /** 1-常驻通知栏 */
    private int resident;
    /** 0-未读, 1-已读 */
    private int hasRead;
    /** 附加数据 */
    private String extras;
    /** 发送时间 */
    private long sendTime;
    /** 本地保存时间 */
    private long time;
    /** 同一通知的未读条数 */
    private long count;

    /**
     * Sets every column; the empty constructor instead leaves hasRead 0, meaning unread, resident
     * 0 and count 0.
     */
    public AppNotification(Long id, String iconUrl, long notifyId, String title, String content, String packageName, int resident, int hasRead, String extras, long sendTime, long time, long count) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.notifyId = notifyId;
        this.title = title;
        this.content = content;
        this.packageName = packageName;
        this.resident = resident;
        this.hasRead = hasRead;
        this.extras = extras;
        this.sendTime = sendTime;
        this.time = time;
        this.count = count;
    }

    public AppNotification() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(long notifyId) {
        this.notifyId = notifyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getResident() {
        return resident;
    }

    /**
     * Only 1 is defined as resident; any other int is stored as given.
     */
    public void setResident(int resident) {
        this.resident = resident;
    }

    public int getHasRead() {
        return hasRead;
    }

    /**
     * Takes 0 or 1 by the codes above; the setter does not check the value.
     */
    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Local save time, separate from getSendTime, which gives when the notification was sent.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCount() {
        return count;
    }

    /**
     * Counts unread items for the same notification; stored as given, with no increment logic
     * here.
     */
    public void setCount(long count) {
        this.count = count;
    }
}
