/*
 * Wraps a FileService built from the same config and forwards each upload, download and URL
 * request to it, first broadcasting the auto-check action. init hands the dispatch status and
 * address loaders to config.updateLoaderIfNull before creating the delegate, so the delegate is
 * built from the updated config. checkStatus sends the force-check broadcast and reports the
 * current status right away. A single static CheckBoxReceiver listens for the refresh broadcast
 * and clears the cached addresses, so the next lookup needs a fresh load.
 */
package com.zalnerex.service.file.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.file.AbsFileService;
import com.zalnerex.service.file.FileService;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;
import com.zalnerex.service.log.ServiceLog;
import com.zalnerex.service.utils.ServiceLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 文件上传下载服务
 */

public class DispatchFileService extends AbsFileService {

    private static final String TAG = "DispatchFileService";

    private FileService fileService;
    private static CheckBoxReceiver receiver;

    public DispatchFileService(@NotNull ServiceConfig config) {
        super(config);
    }

    @Override
    protected void init(ServiceConfig config) {
        config.updateLoaderIfNull(new ServiceLoader(
                new DispatchFileStatusLoader(), new DispatchFileAddressLoader()));
        fileService = new FileService(config);
        // The receiver is static and created once, so later instances reuse the first registration
        // instead of registering again.
        if (receiver == null) {
            receiver = new CheckBoxReceiver();
        }
    }

    @Override
    public void checkStatus(int classId, @NotNull ServiceCallback.ServerCheck check) throws Exception {
        ServiceLog.i(TAG, "平台支持检测, 转由平台处理");
        //通知平台强制检测盒子
        sendCheckBoxBroadCast(DispatchFileAddressLoader.ACTION_FORCE_CHECK);
        // onFinish runs right after the broadcast is sent, without waiting for any reply to it.
        check.onFinish(getServiceStatus(classId));
    }

    @Override
    @Deprecated
    public void reqDownloadUrlList(@NonNull List<FileServiceStatus.TransformRequest> requests, int classId, @NonNull FileServiceCallback.MultiTransform callback) {
        // Every forwarding method sends the auto-check broadcast before delegating, so the order
        // of broadcast and request stays the same.
        sendCheckBoxBroadCast(DispatchFileAddressLoader.ACTION_AUTO_CHECK);
        fileService.reqDownloadUrlList(requests, classId, callback);
    }

    @Override
    public void reqDownloadUrl(@NonNull FileServiceStatus.TransformRequest request, @NonNull FileServiceCallback.Transform callback) {
        sendCheckBoxBroadCast(DispatchFileAddressLoader.ACTION_AUTO_CHECK);
        fileService.reqDownloadUrl(request, callback);
    }

    @Override
    public void upload(@NonNull FileServiceStatus.UploadRequest request, @NonNull FileServiceCallback.Upload callback) {
        sendCheckBoxBroadCast(DispatchFileAddressLoader.ACTION_AUTO_CHECK);
        fileService.upload(request, callback);
    }

    @Override
    public void download(@NotNull FileServiceStatus.DownRequest request, @Nullable FileServiceCallback.Download callback) {
        sendCheckBoxBroadCast(DispatchFileAddressLoader.ACTION_AUTO_CHECK);
        fileService.download(request, callback);
    }

    private void sendCheckBoxBroadCast(String action) {
        Intent intent = new Intent(action);
        // Uses the application-wide context, so the broadcast does not depend on any activity.
        XhBaseApplication.mContext.sendBroadcast(intent);
    }

    public class CheckBoxReceiver extends BroadcastReceiver {

        public static final String ACTION_REFRESH = "com.zalnerex.service.box.refresh";

        public CheckBoxReceiver() {
            // Registration happens in the constructor, so creating the receiver alone starts
            // listening for the refresh action.
            XhBaseApplication.mContext.registerReceiver(this,
                    new IntentFilter(ACTION_REFRESH));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ServiceLog.i(TAG, "盒子重新检测完成");
            // Clears all cached addresses and positions, not just those for one class or server
            // type.
            DispatchFileAddressLoader.clearUrl();
        }
    }
}
