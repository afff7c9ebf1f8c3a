/*
 * Loads the dispatch file service status from the "status" JSON property of the ConfigLoader
 * Properties for a class and server type. When parsing yields null, a new disabled status carrying
 * the given classId is returned instead.
 */
package com.zalnerex.service.file.dispatch;

import android.support.annotation.NonNull;

import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.StatusLoader;
import com.zalnerex.service.utils.ConfigLoader;
import com.zalnerex.service.utils.ServiceJsonUtil;

import java.util.Properties;

/**
 * 新文件服务，状态信息读取加载器
 */
public class DispatchFileStatusLoader extends StatusLoader {

    @Override
    @NonNull
    public ServiceStatus loadServiceStatus(int classId, @NonNull String serverType) {
        Properties p = ConfigLoader.loadConfig(classId, serverType);
        String strStatus = p.getProperty("status");
        ServiceStatus status = ServiceJsonUtil.parseJson(strStatus, ServiceStatus.class);
        // The fallback status takes classId from the argument, because the constructor receives
        // only serverType.
        if (status == null) {
            status = new ServiceStatus(serverType, false);
            status.setClassId(classId);
        }
        return status;
    }

    @Override
    public void updateServiceStatus(@NonNull ServiceStatus status) {

    }
}
