package com.zalnerex.service;

import android.support.annotation.NonNull;

import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.zalnerex.service.log.ServiceLog;
import com.zalnerex.service.utils.ConfigLoader;
import com.zalnerex.service.utils.ServiceJsonUtil;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * A service of one type. Its state per class is kept as JSON under "status" in the service
 * configuration ({@link ConfigLoader}), so it survives restarts and other apps can read it.
 */
public abstract class BaseService {

    private static final String TAG = "BaseService";
    private static final String KEY_STATUS = "status";
    /**
     * Longest wait for {@link #syncCheckStatus}.
     */
    private static final long CHECK_TIMEOUT_SECONDS = 60;

    private final ServiceConfig config;

    public BaseService(@NotNull ServiceConfig config) {
        this.config = config;
        init(config);
    }

    /**
     * Called from the constructor, before any other use of the service.
     */
    protected void init(ServiceConfig config) {
    }

    @NonNull
    public ServiceConfig getConfig() {
        return config;
    }

    @NonNull
    public String getServiceType() {
        return config.getServiceType();
    }

    /**
     * Finds out whether the service can be used by the class and reports the state to check.
     */
    public void checkStatus(int classId, @NotNull ServiceCallback.ServerCheck check) throws Exception {
        check.onFinish(getServiceStatus(classId));
    }

    /**
     * The address in use of this service for the class.
     */
    @NonNull
    public ServiceUrl getServiceUrl(int classId) {
        return new ServiceUrl(classId, getServiceType(), config.getAddressLoader());
    }

    /**
     * A GET request of the SDK to the url; set its callback, then request().
     */
    @NonNull
    protected XHRequestOkHttpProxy get(@NonNull String url) {
        return new XHRequestOkHttpProxy(url);
    }

    /**
     * {@link #checkStatus} on the calling thread, waiting for its result. A failed or unanswered
     * check gives a state that is not enabled.
     */
    @NonNull
    public ServiceStatus syncCheckStatus(int classId) {
        final ServiceStatus[] result = new ServiceStatus[1];
        final CountDownLatch latch = new CountDownLatch(1);
        String error = "检测超时";
        try {
            checkStatus(classId, new ServiceCallback.ServerCheck() {
                @Override
                public void onFinish(@NonNull ServiceStatus status) {
                    result[0] = status;
                    latch.countDown();
                }
            });
            latch.await(CHECK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            error = "检测被中断";
        } catch (Exception e) {
            ServiceLog.w(TAG, "检测服务失败 " + getServiceType() + " : " + e);
            error = "检测失败 : " + e.getMessage();
        }
        if (result[0] == null) {
            return new ServiceStatus(getServiceType()).setClassId(classId).setEnable(false).setMessage(error);
        }
        return result[0];
    }

    /**
     * The last stored state of the service for the class; not enabled when none was stored.
     */
    @NonNull
    public ServiceStatus getServiceStatus(int classId) {
        Properties p = ConfigLoader.loadConfig(classId, getServiceType());
        ServiceStatus status = ServiceJsonUtil.parseJson(p.getProperty(KEY_STATUS), ServiceStatus.class);
        if (status == null) {
            status = new ServiceStatus(getServiceType(), false).setClassId(classId);
        }
        return status;
    }

    public void updateServiceStatus(@NonNull ServiceStatus status) {
        Properties p = ConfigLoader.loadConfig(status.getClassId(), status.getServerType());
        p.setProperty(KEY_STATUS, ServiceJsonUtil.objToJson(status));
    }

    public boolean isServerEnable(int classId) {
        return getServiceStatus(classId).isEnable();
    }
}
