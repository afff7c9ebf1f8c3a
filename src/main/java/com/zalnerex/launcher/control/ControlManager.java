/*
 * Runs the curfew side of device control for a signed-in student. start records the check time
 * and, when hasPermission allows, asks the control service for forbid data; either outcome leads
 * to notifyControlChanged. notifyControlChanged posts a ThemeChangedEvent and schedules runnable,
 * which calls notifyControlChanged again at the next curfew boundary, so the checks keep
 * repeating. hasPermission gates start, isInControl and isInNightForbids, but the repeating chain
 * does not check it again. All control state is held by the service reached through ControlServer,
 * not by this class.
 */
package com.zalnerex.launcher.control;

import android.content.Context;
import android.support.annotation.NonNull;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.launcher.common.data.entity.AppInfo;
import com.zalnerex.launcher.common.event.ThemeChangedEvent;
import com.zalnerex.launcher.common.util.LauncherSPUtil;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.service.control.ControlDialog;
import com.zalnerex.service.control.ControlServer;
import com.zalnerex.service.control.ControlService;
import com.zalnerex.service.control.ForbidTime;

import org.greenrobot.eventbus.EventBus;

/**
 * 管控服务管理
 */
public class ControlManager {

    public static void start(@NonNull Context context) {
        // The check time is recorded before the permission test, so it is stored even when no
        // request is made.
        LauncherSPUtil.setCheckControlUpdateTime();
        if (hasPermission()) {
            getControlService().reqControlData(context, SessionData.getSchoolId(), SessionData.getUserId(), new XHRequestCallBack.HttpCallBack<ForbidTime>() {
                // Success and failure both refresh, so scheduling still starts from whatever
                // forbid time the service already holds.
                @Override
                public void success(ForbidTime forbidTime) {
                    notifyControlChanged();
                }

                @Override
                public void failed(int code, String message) {
                    notifyControlChanged();
                }
            });
        }
    }

    private static void checkControlStatus(long delay) {
        XHLog.i("Control[Lc] ", "下次检测管控状态 : " + delay);
        // The 1000 ms floor turns a zero or negative delay into a retry one second later instead
        // of an immediate repeat; for example, a boundary passed 5000 ms ago gives -5000, which
        // becomes 1000.
        ThreadPlugins.runInWorkThread(runnable, Math.max(delay, 1000L));
    }

    private static void notifyControlChanged() {
        long now = System.currentTimeMillis();
        ForbidTime forbidTime = getControlService().getForbidTime();
        EventBus.getDefault().post(new ThemeChangedEvent());
        // With no curfew set, the default night window still drives the schedule.
        ForbidTime.NightForbid curfew = forbidTime.getCurfew();
        if (curfew == null) {
            curfew = ForbidTime.NightForbid.getDefaultNightForbid();
        }
        // Inside the curfew the next check falls at its end, otherwise at its start; a start
        // 90,000 ms away schedules the check in 90 s.
        if (curfew.isInCurfew(now)) {
            checkControlStatus(curfew.getFormatEndTime() - now);
        } else {
            checkControlStatus(curfew.getFormatBeginTime() - now);
        }
    }

    private static boolean hasPermission() {
        // All four conditions must hold, and a user id of zero or below fails the check.
        return Permission.checkPermission(Permission.CONTROL) && SessionData.isStudentLauncher() && SessionData.isStudent() && SessionData.getUserId() > 0;
    }

    public static boolean isInControl(@NonNull Context context, @NonNull AppInfo appInfo) {
        if (hasPermission()) {
            // Only a non-null dialog gives true, and that dialog is shown before returning.
            ControlDialog controlDialog = getControlService().getControlDialog(context, appInfo.getPackageName(), false, null);
            if (controlDialog != null) {
                controlDialog.show();
                return true;
            }
        }
        return false;
    }

    public static boolean isInNightForbids() {
        // hasPermission is evaluated first, so without permission the service is never queried and
        // the result is false.
        return hasPermission() && getControlService().getNightForbids().isInCurfew(System.currentTimeMillis());
    }

    public static long getDefaultNightForbidStart() {
        return ForbidTime.NightForbid.getDefaultNightForbid().getFormatBeginTime();
    }

    public static long getDefaultNightForbidEnd() {
        return ForbidTime.NightForbid.getDefaultNightForbid().getFormatEndTime();
    }

    private static ControlService getControlService() {
        return ControlServer.getInstance().getControlService();
    }

    /**
     * This one Runnable is shared by every scheduled check, and each run schedules the next one
     * through notifyControlChanged.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            notifyControlChanged();
        }
    };
}
