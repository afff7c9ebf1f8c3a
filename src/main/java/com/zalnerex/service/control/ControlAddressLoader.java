package com.zalnerex.service.control;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.xh.xhcore.common.http.XHMicroServer;
import com.zalnerex.launcher.common.config.Configuration;
import com.zalnerex.service.AddressLoader;
import com.zalnerex.service.ServiceAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Addresses of the control service: the resolved address of its micro-service type if the SDK has
 * one, then the platform's micro-service gateway (inferred: {micro}/api/v1/forbidden/detail).
 */
public class ControlAddressLoader extends AddressLoader {

    private List<String> addresses = new ArrayList<>();
    private int position = 0;

    @Override
    public synchronized void loadServiceAddresses(int classId, @NonNull String serverType) {
        List<String> list = new ArrayList<>();
        String actual = XHMicroServer.getInstance().getActualIp(serverType);
        if (!TextUtils.isEmpty(actual)) {
            list.add(actual);
        }
        list.add(Configuration.getMicroUrl());
        addresses = list;
        position = 0;
    }

    @Override
    public void updateServiceAddresses(int classId, @NonNull String serverType, List<ServiceAddress> addresses) {
    }

    @Override
    public synchronized boolean nextMicro(int classId, @NonNull String serverType) {
        if (position + 1 < addresses.size()) {
            position++;
            return true;
        }
        // from the first again, the addresses may have changed
        loadServiceAddresses(classId, serverType);
        return false;
    }

    @Override
    public synchronized String getDomainOrIp(int classId, @NonNull String serverType) {
        return position < addresses.size() ? formatUrl(addresses.get(position)) : null;
    }

    @Override
    public synchronized String getMicroUrl(int classId, String serverType, String microServer) {
        // The gateway setting may change at any time (network line), so it is read again each time.
        if (position == addresses.size() - 1) {
            addresses.set(position, Configuration.getMicroUrl());
        }
        return position < addresses.size() ? formatUrl(addresses.get(position), microServer) : null;
    }
}
