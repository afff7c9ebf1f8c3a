package com.zalnerex.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalnerex.service.log.ServiceLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registry of the services by type, and the worker threads the services run their requests on.
 */
public class ServiceManager {

    private static final String TAG = "ServiceManager";
    private static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<String, BaseService> services = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the service under its type, replacing one registered before.
     */
    public void addCustomService(@NonNull BaseService service) {
        services.put(service.getServiceType(), service);
    }

    @Nullable
    public BaseService getService(@NonNull String serviceType) {
        return services.get(serviceType);
    }

    /**
     * Runs a service task on a worker thread.
     */
    public void execute(@NonNull Runnable task) {
        executor.execute(task);
    }

    /**
     * Checks the requested services one after another on a worker thread (class 0) and reports
     * their states in the requested order. A type without a registered service is reported as not
     * enabled.
     */
    public void asyncCheckServiceCluster(@NonNull final ServiceRequest request,
                                         @Nullable final ServiceCallback.ServerClusterCheck callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                List<ServiceStatus> statusList = new ArrayList<>();
                for (String type : request.getServiceTypes()) {
                    BaseService service = services.get(type);
                    if (service == null) {
                        ServiceLog.w(TAG, "服务未注册 : " + type);
                        statusList.add(new ServiceStatus(type).setEnable(false)
                                .setMessage(ServiceError.NOT_FOUND.getErrorMsg()));
                    } else {
                        statusList.add(service.syncCheckStatus(0));
                    }
                }
                if (callback != null) {
                    callback.onFinish(statusList);
                }
            }
        });
    }
}
