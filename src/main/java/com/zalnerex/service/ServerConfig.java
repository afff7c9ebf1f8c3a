package com.zalnerex.service;

import com.zalnerex.service.control.ControlAddressLoader;
import com.zalnerex.service.file.dispatch.DispatchFileAddressLoader;

/**
 * The configurations of the services the platform uses.
 */
public class ServerConfig {

    /**
     * Service type of the classroom box's file service.
     */
    public static final String TYPE_FILE_BOX = "file_box";

    private static final ServerConfig CONFIG = new ServerConfig();

    private ServiceConfig boxFileServiceConfig;

    /**
     * Service type of the class control service (micro-service type of the control centre).
     */
    public static final String TYPE_CONTROL = "SB103020";

    private ServiceConfig controlServiceConfig;

    public synchronized ServiceConfig controlServiceConfig() {
        if (controlServiceConfig == null) {
            controlServiceConfig = new ServiceConfig(TYPE_CONTROL, new ControlAddressLoader());
        }
        return controlServiceConfig;
    }

    private ServerConfig() {
    }

    public static ServerConfig getConfig() {
        return CONFIG;
    }

    /**
     * The box file service: its addresses are the shared ones of {@link DispatchFileAddressLoader},
     * so every app sees the box the platform found.
     */
    public synchronized ServiceConfig boxFileServiceConfig() {
        if (boxFileServiceConfig == null) {
            boxFileServiceConfig = new ServiceConfig(TYPE_FILE_BOX, new DispatchFileAddressLoader());
        }
        return boxFileServiceConfig;
    }
}
