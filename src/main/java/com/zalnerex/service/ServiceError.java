/*
 * Fixed codes and messages that the services pass to their failed callbacks; every code here is
 * negative, unlike the HTTP status codes that FileService failures may also carry.
 */
package com.zalnerex.service;

/**
 * Errors the services report to their callbacks.
 */
public enum ServiceError {
    NO_SERVER_URL(-10001, "没有可用的服务地址"),
    SERVER_DISABLE(-10002, "服务不可用"),
    PARSE_ERROR(-10003, "服务返回的数据无法解析"),
    MD5_ERROR(-10004, "文件校验失败"),
    NOT_FOUND(-10005, "服务未注册");

    private final int errorCode;
    private final String errorMsg;

    ServiceError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
