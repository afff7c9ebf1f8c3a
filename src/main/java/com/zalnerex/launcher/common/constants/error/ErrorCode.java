package com.zalnerex.launcher.common.constants.error;

/**
 * Errors the app detects itself (not sent by the server), with a code and a message to show.
 */
public enum ErrorCode {
    ERROR_PARSER_JSON(-1001, "数据解析失败"),
    ERROR_DEAL_DATA(-1002, "数据处理失败"),
    ERROR_DEVICE_ID_EMPTY(-1003, "设备ID为空");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
