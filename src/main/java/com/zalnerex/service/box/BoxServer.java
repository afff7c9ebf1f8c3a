/*
 * Gives callers one shared entry point to a file service. The lazily created singleton builds a
 * FileServiceDispatcher once from the box file-service section of ServerConfig. The other methods
 * ask that dispatcher for its current service and forward the call to it. The status check first
 * registers the service with ServiceManager, then starts an asynchronous cluster check for its
 * service type.
 */
package com.zalnerex.service.box;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalnerex.service.ServerConfig;
import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceManager;
import com.zalnerex.service.ServiceRequest;
import com.zalnerex.service.file.AbsFileService;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;
import com.zalnerex.service.file.dispatch.FileServiceDispatcher;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 功能：学盒对外依赖的
 */

public class BoxServer {

    /**
     * volatile is needed by the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile BoxServer boxServer;
    private FileServiceDispatcher fileServiceDispatcher;

    /**
     * Runs once, on the first getInstance call, so the config is read only then.
     */
    private BoxServer() {
        ServerConfig serverConfig = ServerConfig.getConfig();
        fileServiceDispatcher = new FileServiceDispatcher(serverConfig.boxFileServiceConfig());
    }


    public static BoxServer getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (boxServer == null) {
            synchronized (BoxServer.class) {
                if (boxServer == null) {
                    boxServer = new BoxServer();
                }
            }
        }
        return boxServer;
    }


    public AbsFileService getFileService() {
        // The service is fetched from the dispatcher on every call rather than kept in a field.
        return fileServiceDispatcher.actualService();
    }

    public boolean isBoxEnable() {
        return getFileService().isServerEnable(0);
    }

    /**
     * @deprecated 接口升级：请使用{@link BoxServer#checkBoxStatus(ServiceCallback.ServerClusterCheck)}
     */
    @Deprecated
    public void checkBoxEnable(@Nullable ServiceCallback.ServerClusterCheck serverCluster) {
        checkBoxStatus(serverCluster);
    }

    public void checkBoxStatus(@Nullable ServiceCallback.ServerClusterCheck orderedCluster) {
        AbsFileService fileService = getFileService();
        // The service is registered before the check is requested, so ServiceManager can resolve
        // its service type. The outcome goes to orderedCluster, which may be null.
        ServiceManager.getInstance().addCustomService(fileService);
        ServiceManager.getInstance().asyncCheckServiceCluster(new ServiceRequest.Builder()
                .serviceType(fileService.getServiceType()).build(), orderedCluster);
    }

    /**
     * 变换下载地址
     */
    public void requestDownloadUrl(@NonNull FileServiceStatus.TransformRequest request,
                                   @NonNull FileServiceCallback.Transform callback) {
        getFileService().reqDownloadUrl(request, callback);
    }

    @Deprecated
    public void requestDownloadUrlList(@NonNull List<FileServiceStatus.TransformRequest> trans,
                                       @NonNull FileServiceCallback.MultiTransform callback) {
        getFileService().reqDownloadUrlList(trans, 0, callback);
    }


    public void upload(@NonNull FileServiceStatus.UploadRequest request,
                       @NonNull FileServiceCallback.Upload callback) {
        getFileService().upload(request, callback);
    }

    /**
     * The download callback may be null.
     */
    public void download(@NotNull FileServiceStatus.DownRequest request, @Nullable FileServiceCallback.Download callback) {
        getFileService().download(request, callback);
    }


}
