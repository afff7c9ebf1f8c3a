/*
 * Mutable record of one service's state for one class, filled through chained setters that each
 * return this. BaseService stores and reads it as JSON, and FileService takes the box address from
 * it.
 */
package com.zalnerex.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The state of a service for one class: whether it can be used, why (message), and the address it
 * was found at. Stored as JSON in the service configuration.
 */
public class ServiceStatus {

    private int classId;
    private String serverType;
    private boolean enable;
    private String message;
    private ServiceAddress serviceAddress;
    /**
     * Set from the wall clock at construction; no setter changes it afterwards.
     */
    private long updateTime;

    /**
     * Starts not enabled, with an empty message and classId 0 until setClassId is called.
     */
    public ServiceStatus(@NonNull String serverType) {
        this(serverType, false);
    }

    public ServiceStatus(@NonNull String serverType, boolean enable) {
        this.serverType = serverType;
        this.enable = enable;
        this.message = "";
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * Runs the two-argument constructor first, then overwrites its empty message with the given
     * one, which may be null.
     */
    public ServiceStatus(int classId, @NonNull String serverType, boolean enable, String message) {
        this(serverType, enable);
        this.classId = classId;
        this.message = message;
    }

    public int getClassId() {
        return classId;
    }

    public ServiceStatus setClassId(int classId) {
        this.classId = classId;
        return this;
    }

    public String getServerType() {
        return serverType;
    }

    public boolean isEnable() {
        return enable;
    }

    public ServiceStatus setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ServiceStatus setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The address the service answered at; null while it is not enabled.
     */
    @Nullable
    public ServiceAddress getServiceAddress() {
        return serviceAddress;
    }

    /**
     * FileService sets an address only together with enable true, on a check whose probe got a 2xx
     * answer.
     */
    public ServiceStatus setServiceAddress(@Nullable ServiceAddress serviceAddress) {
        this.serviceAddress = serviceAddress;
        return this;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "ServiceStatus{classId=" + classId + ", serverType='" + serverType + "', enable=" + enable
                + ", message='" + message + "', serviceAddress=" + serviceAddress + '}';
    }
}
