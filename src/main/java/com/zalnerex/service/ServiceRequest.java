/*
 * Holds an ordered list of service types that cannot be changed, built through Builder;
 * ServiceManager checks the types in this order and reports their states in the same order.
 */
package com.zalnerex.service;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Which services a cluster check covers, in order.
 */
public class ServiceRequest {

    private final List<String> serviceTypes;

    private ServiceRequest(List<String> serviceTypes) {
        // Copies the builder's list, so adding to the Builder after build() does not change a
        // request already built.
        this.serviceTypes = Collections.unmodifiableList(new ArrayList<>(serviceTypes));
    }

    @NonNull
    public List<String> getServiceTypes() {
        return serviceTypes;
    }

    public static class Builder {
        private final List<String> serviceTypes = new ArrayList<>();

        /**
         * Adds a service type to check.
         */
        public Builder serviceType(@NonNull String serviceType) {
            // A type added twice is kept once, at its first position; for example file_box,
            // SB103020, file_box gives two entries.
            if (!serviceTypes.contains(serviceType)) {
                serviceTypes.add(serviceType);
            }
            return this;
        }

        public ServiceRequest build() {
            return new ServiceRequest(serviceTypes);
        }
    }
}
