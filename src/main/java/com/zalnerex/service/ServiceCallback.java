package com.zalnerex.service;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Callbacks of the services.
 */
public interface ServiceCallback {

    /**
     * Result of checking one service.
     */
    interface ServerCheck {
        void onFinish(@NonNull ServiceStatus status);
    }

    /**
     * Result of checking several services, in the order they were requested.
     */
    interface ServerClusterCheck {
        void onFinish(@NonNull List<ServiceStatus> statusList);
    }

    /**
     * Result of one HTTP request to a service: the response body or the error.
     */
    interface Request {
        void success(String response);

        void failed(int code, String msg);
    }
}
