/*
 * Gives the login logo a long press that, after a confirmation dialog, wipes the app's local data
 * and ends its processes. clearData stops tasks and downloads, clears app files and databases,
 * deletes the cache, download, config and log directories, then kills the processes. The dialog
 * runs it on an IO thread, after backing up message read status.
 */
package com.zalnerex.launcher.user.login;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.xh.xhcore.common.util.XHAppUtil;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.cache.CacheManager;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.config.Configuration;
import com.zalnerex.launcher.common.constants.FilePath;
import com.zalnerex.launcher.common.download.DownloadManager;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.process.RootSysProcess;
import com.zalnerex.launcher.common.util.DialogUtil;
import com.zalnerex.launcher.common.util.ProviderUtil;
import com.zalnerex.launcher.common.util.bury.BuryDetail;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.launcher.log.LogFile;
import com.zalnerex.launcher.user.R;
import com.zaze.utils.FileUtil;
import com.zaze.utils.ZOnClickHelper;
import com.zaze.utils.task.Task;

import java.io.File;

public class LogoWidget {
    public static void initLogo(Activity activity, ImageView logoIv) {
        logoIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BuryDetail.onClick("10000");
                DialogUtil.showCancelDialog(activity, "清除平台相关数据", new DialogUtil.BaseCallBack() {
                    @Override
                    public void onPositive() {
                        // ProviderUtil.exit runs on the calling thread before the rest moves to
                        // the IO thread.
                        ProviderUtil.exit();
                        ThreadPlugins.runInIoThread(() -> {
                            // Backs up read status before clearData, which deletes the app's files
                            // and databases.
                            ModelFactory.getMessageModel().backupLocalMessageReadStatus();
                            clearData();
                        });
                    }
                });
                // Returning true consumes the long press, so no click is also delivered.
                return true;
            }
        });
        ZOnClickHelper.setOnClickListener(logoIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        logoIv.setImageResource(R.mipmap.logo_main);
    }

    public static void clearData() {
        String packageName = BaseApplication.getInstance().getPackageName();
        Task.clear();
        // 停止下载服务
        DownloadManager.stopAll();
        // 清除平台数据
        RootSysProcess.clearAppFileData(packageName);
        RootSysProcess.clearAppDbData(packageName);
        // 清除目录文件
        FileUtil.deleteFile(FilePath.ZIP_DIR);
        FileUtil.deleteFile(FilePath.LOG_DIR_CACHE);
        FileUtil.deleteFile(FilePath.DOWNLOAD_DIR);
        FileUtil.deleteFile(FilePath.THIRD_PARTY_DIR);
        // The path is CONFIG_DIR/mode/schoolId. The wildcard patterns below need a shell to
        // expand, hence deleteFileByCmd.
        String serverDir = FilePath.CONFIG_DIR
                + File.separator
                + Configuration.getEnvironmentMode()
                + File.separator + SessionData.getSchoolId();
        // 使用CMD删除
        FileUtil.deleteFileByCmd(serverDir + File.separator + "XMConfig*");
        FileUtil.deleteFileByCmd(serverDir + File.separator + "mmkv/XMConfig*");

        FileUtil.deleteFile(LogFile.LOG_DIR_NET_CHECK);
        FileUtil.deleteFile(LogFile.LOG_DIR_CRASH_AND_UPLOAD);
        FileUtil.deleteFile(LogFile.LOG_DIR_APP_ERROR);
        // 删除系统的Download目录
        FileUtil.deleteFile(FileUtil.getSDCardRoot() + "/Download");
        CacheManager.onLowMemory();
        // The whole private data directory goes last, after the narrower deletions.
        FileUtil.deleteFile("/data/data/" + packageName);

        // Killing the processes comes last, so no process keeps running on the deleted state.
        XHAppUtil.killAllProcess();
    }
}
