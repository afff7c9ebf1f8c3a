package com.zalnerex.service.file;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import java.util.List;

/**
 * Callbacks of the file services. They are called on the services' worker threads.
 */
public interface FileServiceCallback {

    /**
     * A download: beforeStart once the transfer is about to start, onProgress while it runs, then
     * success or failed.
     */
    abstract class Download {

        /**
         * @param isFromBox     true when the file comes from the box, false when from its own url
         * @param downloadProxy the transfer, e.g. to cancel it
         */
        protected void beforeStart(boolean isFromBox, @Nullable XHDownloadOkHttpProxy downloadProxy) {
        }

        protected void onProgress(int id, double total, double now, @Nullable String jsonParam) {
        }

        /**
         * @param localPath where the file was saved
         */
        protected abstract void success(@Nullable String localPath);

        protected abstract void failed(int errorCode, @Nullable String errorMsg);
    }

    /**
     * Where a file can be fetched from.
     */
    interface Transform {
        void success(@NonNull FileServiceStatus.TransformResponse response);

        void failed(int errorCode, String errorMsg);
    }

    /**
     * Where several files can be fetched from, in the order requested.
     */
    interface MultiTransform {
        void success(@NonNull List<FileServiceStatus.TransformResponse> responses);

        void failed(int errorCode, String errorMsg);
    }

    /**
     * The result of an upload.
     */
    interface Upload {
        void success(@NonNull FileServiceStatus.UploadResponse response);

        void failed(int errorCode, String errorMsg);
    }
}
