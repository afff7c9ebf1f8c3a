package com.zalnerex.launcher.common.http;

/**
 * Ends an Rx stream with a failed (or unusable) response; the message is the response's error
 * description, e.g. "用户名或密码错误(401)".
 */
public class ResponseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final transient LResponse response;

    public ResponseException(LResponse response) {
        super(response.getErrorDescription());
        this.response = response;
    }

    public LResponse getResponse() {
        return response;
    }

    /**
     * The response's code at the time of the failure.
     */
    public int getCode() {
        return response.getCode();
    }
}
