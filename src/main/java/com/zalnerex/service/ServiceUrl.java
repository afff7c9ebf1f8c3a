package com.zalnerex.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The address in use of one service (its type, for one class), taken from the service's
 * {@link AddressLoader}; {@link #nextMicro()} moves on to the next address after a failure.
 */
public class ServiceUrl {

    private final int classId;
    private final String serviceType;
    private final AddressLoader addressLoader;

    public ServiceUrl(int classId, @NonNull String serviceType, @NonNull AddressLoader addressLoader) {
        this.classId = classId;
        this.serviceType = serviceType;
        this.addressLoader = addressLoader;
        addressLoader.loadServiceAddresses(classId, serviceType);
    }

    /**
     * Base URL of the address in use joined with the path, or null when there is none.
     */
    @Nullable
    public String getMicroUrl(@NonNull String path) {
        return addressLoader.getMicroUrl(classId, serviceType, path);
    }

    public boolean nextMicro() {
        return addressLoader.nextMicro(classId, serviceType);
    }
}
