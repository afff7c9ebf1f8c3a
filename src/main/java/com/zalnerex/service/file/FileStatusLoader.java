/*
 * Reads and writes the file service status as JSON under the "status" key of the Properties that
 * ConfigLoader returns for a class and server type. When the stored JSON parses to null, a
 * disabled status with the given server type and classId is built, so the result is never null.
 */
package com.zalnerex.service.file;

import android.support.annotation.NonNull;

import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.StatusLoader;
import com.zalnerex.service.utils.ConfigLoader;
import com.zalnerex.service.utils.ServiceJsonUtil;

import java.util.Properties;

/**
 * 文件服务，状态信息读取加载器
 */
public class FileStatusLoader extends StatusLoader {

    @Override
    @NonNull
    public ServiceStatus loadServiceStatus(int classId, @NonNull String serverType) {
        Properties p = ConfigLoader.loadConfig(classId, serverType);
        String strStatus = p.getProperty("status");
        ServiceStatus status = ServiceJsonUtil.parseJson(strStatus, ServiceStatus.class);
        if (status == null) {
            status = new ServiceStatus(serverType, false);
            status.setClassId(classId);
        }
        return status;
    }

    @Override
    public void updateServiceStatus(@NonNull ServiceStatus status) {
        Properties p = ConfigLoader.loadConfig(status.getClassId(), status.getServerType());
        // Writes into the Properties for the status's own classId and server type, so both must be
        // set before calling.
        p.setProperty("status", ServiceJsonUtil.objToJson(status));
    }
}
