package com.zalnerex.launcher.common.http;

import com.zalnerex.launcher.common.constants.error.ErrorCode;

/**
 * The outcome of one request. A success (HTTP 2xx) carries the body, which is the data itself. A
 * failure carries the server's error code and message (error body {"code", "msg"}), or the HTTP
 * status, or -1 when no response arrived; the raw error body stays in responseBody. The caller may
 * mark a success it cannot use with an {@link ErrorCode}.
 */
public class LResponse {
    /**
     * No HTTP response arrived (connection, timeout or url error).
     */
    public static final int CODE_NO_RESPONSE = -1;

    private final boolean successful;
    private final int httpCode;
    private int code;
    private String message;
    private String responseBody;
    private ErrorCode error;

    public LResponse(boolean successful, int httpCode, int code, String message, String responseBody) {
        this.successful = successful;
        this.httpCode = httpCode;
        this.code = code;
        this.message = message;
        this.responseBody = responseBody;
    }

    /**
     * true for an HTTP 2xx answer.
     */
    public boolean isSuccessful() {
        return successful;
    }

    /**
     * The HTTP status, or {@link #CODE_NO_RESPONSE}.
     */
    public int getHttpCode() {
        return httpCode;
    }

    /**
     * On success the HTTP status; on failure the server's error code, else the HTTP status, else
     * {@link #CODE_NO_RESPONSE}.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public ErrorCode getError() {
        return error;
    }

    /**
     * Marks the response with an app-side error (for example a body that did not parse); returns
     * this response so it can be thrown in one expression.
     */
    public LResponse setError(ErrorCode error) {
        this.error = error;
        return this;
    }

    /**
     * The text shown for a failed response: the app-side error if one is set, else the server's
     * message (or, with no message, the body), each followed by its code.
     */
    public String getErrorDescription() {
        if (error != null) {
            return error.getMsg() + "(" + error.getCode() + ")";
        }
        String text = message;
        if (text == null || text.isEmpty()) {
            text = responseBody == null ? "" : responseBody;
        }
        return text + "(" + code + ")";
    }

    @Override
    public String toString() {
        return "LResponse{successful=" + successful + ", httpCode=" + httpCode + ", code=" + code
                + ", message=" + message + ", error=" + error + ", body=" + responseBody + "}";
    }
}
