package com.zalnerex.provider.core.dto;

/**
 * A user's messages for one app: the unread count and the latest message (JSON).
 */
public class CPVDMessage {

    private long userId;
    private String packageName;
    private int unReadCount;
    private String message;
    private long updateTime;

    public CPVDMessage(long userId, String packageName, int unReadCount) {
        this.userId = userId;
        this.packageName = packageName;
        this.unReadCount = unReadCount;
    }

    public long getUserId() {
        return userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * The latest message received for this app (JSON), or null.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
