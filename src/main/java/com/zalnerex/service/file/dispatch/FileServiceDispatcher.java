package com.zalnerex.service.file.dispatch;

import android.support.annotation.NonNull;

import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.file.AbsFileService;
import com.zalnerex.service.file.FileService;

/**
 * Hands out the file service that does the work. The launcher is the platform itself, so it talks
 * to the box directly through {@link FileService}, built once from the config.
 */
public class FileServiceDispatcher {

    private final ServiceConfig config;
    private AbsFileService service;

    public FileServiceDispatcher(@NonNull ServiceConfig config) {
        this.config = config;
    }

    @NonNull
    public synchronized AbsFileService actualService() {
        if (service == null) {
            service = new FileService(config);
        }
        return service;
    }
}
