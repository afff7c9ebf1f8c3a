package com.zalnerex.service;

import android.support.annotation.NonNull;

/**
 * What a service is built from: its type and where its addresses come from.
 */
public class ServiceConfig {

    private final String serviceType;
    private final AddressLoader addressLoader;

    public ServiceConfig(@NonNull String serviceType, @NonNull AddressLoader addressLoader) {
        this.serviceType = serviceType;
        this.addressLoader = addressLoader;
    }

    @NonNull
    public String getServiceType() {
        return serviceType;
    }

    @NonNull
    public AddressLoader getAddressLoader() {
        return addressLoader;
    }
}
