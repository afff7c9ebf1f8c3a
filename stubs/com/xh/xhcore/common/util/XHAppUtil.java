// Stand-in for the company SDK's (xhcore) app helpers: killAllProcess ends every process of this
// app (same uid), the calling one last.
package com.xh.xhcore.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;

public class XHAppUtil {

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
