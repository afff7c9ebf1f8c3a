// Stand-in for the company SDK's (xhcore) app helpers: killAllProcess ends every process of this
// app (same uid), the calling one last.
package com.xh.xhcore.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;

public class XHAppUtil {

    /**
     * The version name of this app (empty when unknown).
     */
    public static String getVersionName() {
        Context context = XhBaseApplication.mContext;
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void killAllProcess() {
        Context context = XhBaseApplication.mContext;
        int myPid = Process.myPid();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int myUid = Process.myUid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.uid == myUid && info.pid != myPid) {
                        Process.killProcess(info.pid);
                    }
                }
            }
        }
        Process.killProcess(myPid);
    }
}
