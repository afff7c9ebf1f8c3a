/*
 * Keeps service statuses in memory, keyed by class id and server type, in a ConcurrentHashMap so
 * reads and updates may come from different threads. A lookup never adds to the map: an unknown
 * pair yields a new default status.
 */
package com.zalnerex.service;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatusLoader {

    public static final String TAG = "StatusLoader";

    final Map<String, ServiceStatus> serverStatusMap = new ConcurrentHashMap<>();

    public StatusLoader() {
    }

    private String getKey(int classId, @NonNull String serverType) {
        // Example: classId 3 with serverType "box" gives the key "3_box".
        return classId + "_" + serverType;
    }

    @NonNull
    public ServiceStatus loadServiceStatus(int classId, @NonNull String serverType) {
        String key = getKey(classId, serverType);
        ServiceStatus serverStatus = serverStatusMap.get(key);
        // The default is not stored, so each call returns a new object until updateServiceStatus
        // records one; that call replaces any earlier status for the same pair.
        if (serverStatus == null) {
            serverStatus = new ServiceStatus(classId, serverType, false, "");
        }
        return serverStatus;
    }

    public void updateServiceStatus(@NonNull ServiceStatus serviceStatus) {
        String key = getKey(serviceStatus.getClassId(), serviceStatus.getServerType());
        serverStatusMap.put(key, serviceStatus);
    }

}
