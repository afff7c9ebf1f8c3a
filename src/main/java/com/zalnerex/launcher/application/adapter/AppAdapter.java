package com.zalnerex.launcher.application.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.zalnerex.launcher.application.R;
import com.zalnerex.launcher.application.util.AppUpdateManager;
import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.launcher.common.data.entity.AppInfo;
import com.zalnerex.launcher.common.data.entity.AppUpdateTask;
import com.zalnerex.launcher.common.util.DialogUtil;
import com.zalnerex.launcher.common.util.LauncherSPUtil;
import com.zalnerex.launcher.common.util.ProviderUtil;
import com.zalnerex.launcher.common.util.app.ApplicationManager;
import com.zalnerex.launcher.common.util.bury.BuryDetail;
import com.zalnerex.launcher.component.MyLog;
import com.zalnerex.launcher.router.ZRouter;
import com.zalnerex.launcher.user.LoginUtil;
import com.zalnerex.service.control.ControlDialog;
import com.zalnerex.service.control.ControlServer;
import com.zaze.utils.AppUtil;
import com.zaze.utils.ZOnClickHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Binds AppInfo items to grid cells of app icons and sets what a tap or long press does in each
 * state. onBindView splits items into two kinds. Fixed entries that cannot do more are the logout
 * tile, the control tile and plain icons. Full app items may be installed, waiting, downloading or
 * installing. positionMap records each full item's position by package name, so notify can later
 * push download status and progress to the right row. A tap on an installed icon goes through
 * isInControl before startApp. A tap on the shade overlay of an app that is not installed queues a
 * download task through AppUpdateManager. Long presses go to the OnCallListener.
 */
public class AppAdapter extends BaseRecyclerAdapter<AppInfo, AppHolderCompat> {

    /**
     * Maps a package name to its last bound position. The map is filled only as rows are bound, so
     * notify does not know a package whose row has never been bound. It is cleared whenever the
     * data list is replaced, because old positions would point at the wrong items.
     */
    private final Map<String, Integer> positionMap = new HashMap<>();
    private OnCallListener onAppCallListener;

    public AppAdapter(Context context, Collection<AppInfo> dataList) {
        super(context, dataList);
        initMap();
    }

    @Override
    public void setDataList(Collection<AppInfo> dataList) {
        super.setDataList(dataList);
        initMap();
    }

    public void setOnAppCallListener(OnCallListener onAppCallListener) {
        this.onAppCallListener = onAppCallListener;
    }


    private void initMap() {
        positionMap.clear();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.app_item;
    }

    @NotNull
    @Override
    public AppHolderCompat createViewHolder(@NotNull View view) {
        return AppHolderCompat.newInstance(view);
    }

    @Override
    public void onBindView(@NotNull final AppHolderCompat holder, @NotNull final AppInfo value, final int position) {
        String packageName = value.getPackageName();
        int statusType = value.getDownStatus();
        String title = value.getAppName();
        // Items that cannot do more get no new badge, message count, shade, spinner or long-press
        // menu. They are also never entered in positionMap, so notify never updates them.
        if (!value.isCanDoMore()) {
            holder.itemAppIv.setOnLongClickListener(null);
            holder.itemAppNewTv.setVisibility(View.GONE);
            holder.itemAppMessageTv.setVisibility(View.GONE);
            holder.itemAppShadeIv.setVisibility(View.GONE);
            holder.itemAppLoadingIv.setVisibility(View.GONE);
            holder.itemAppIv.setVisibility(View.VISIBLE);
            if (value.getId() == -100999) {  // 用户退出
                holder.itemAppIv.setImageResource(R.mipmap.ic_logout_hover);
                ZOnClickHelper.setOnClickListener(holder.itemAppIv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BuryDetail.onClick("10016");
                        LoginUtil.logout(v.getContext(), SessionData.getPassword(), true);
                    }
                });
            } else if (value.getId() == -100998) {  // 系统管控
                holder.itemAppIv.setImageResource(R.mipmap.ic_control_logo);
                ZOnClickHelper.setOnClickListener(holder.itemAppIv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BuryDetail.onClick("10026");
                        ZRouter.build("/control/main")
                                .navigate(getContext());
                    }
                });
            } else {
                // For any other fixed item, the installed app name is preferred over the stored
                // one, and the icon follows the stored download status.
                title = ApplicationManager.getAppNameHasDefault(packageName, value.getAppName());
                holder.showAppIcon(packageName, statusType, value.getProgress());
                setStartAppClick(holder, value, position);
            }
            holder.itemAppNameTv.setText(title);
            return;
        }
        // Duplicate package names overwrite each other, so only the most recently bound position
        // of a package is kept.
        positionMap.put(packageName, position);
        boolean appInstalled = value.isLoadFinish();
        if (appInstalled) {
            setStartAppClick(holder, value, position);
            holder.showMessageTip(packageName);
            if (LauncherSPUtil.isNewApp(packageName)) {
                holder.itemAppNewTv.setVisibility(View.VISIBLE);
            } else {
                holder.itemAppNewTv.setVisibility(View.GONE);
            }
            title = ApplicationManager.getAppNameHasDefault(packageName, title);
        } else {
            // The spinner's animation type depends on whether BoxDownload recognises the download
            // URL.
            holder.setHighWayEnable(value.getDownloadUrl());
            holder.itemAppMessageTv.setVisibility(View.GONE);
            holder.itemAppNewTv.setVisibility(View.GONE);
            // Holders are recycled. Clear the launch click and long presses left from an
            // earlier binding of an installed app.
            holder.itemAppIv.setOnClickListener(null);
            holder.itemAppIv.setOnLongClickListener(null);
            holder.itemAppLoadingIv.setOnLongClickListener(null);
            // 13: downloading
            if (statusType == 13) {
                // While a download is running, the shade overlay has no click listener, so tapping
                // it queues nothing. In every other state of an app that is not installed, a tap
                // queues a download.
                removeAppUpdateClick(holder);
            } else {
                setAppUpdateClick(holder, value);
            }
        }
        // The icon and status text come from the stored download status. An installed app whose
        // status is none of the listed codes falls to showAppIcon's default branch and shows its
        // real icon at 100%.
        holder.showAppIcon(packageName, statusType, value.getProgress());
        holder.itemAppNameTv.setText(title);
        final String finalPackageName = packageName;
        // A long press opens the operate window through the listener, if one is set, and clears
        // the new-app flag. Returning true consumes the press, so no click follows it.
        View.OnLongClickListener showOperateWindowListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onAppCallListener != null) {
                    onAppCallListener.showOperateWindow(value);
                }
                LauncherSPUtil.updateNewAppStatus(finalPackageName, false);
                return true;
            }
        };
        // Only installed apps (on the icon) and installing apps with status 21 (on the spinner)
        // get the long press. In other states of an app that is not installed, the listeners
        // cleared above stay null.
        if (appInstalled) {
            holder.itemAppIv.setOnLongClickListener(showOperateWindowListener);
            holder.itemAppLoadingIv.setOnLongClickListener(null);
        } else if (statusType == 21) {  // 21: installing
            holder.itemAppIv.setOnLongClickListener(null);
            holder.itemAppLoadingIv.setOnLongClickListener(showOperateWindowListener);
        }
    }

    /**
     * Example: row 3 holds the package with progress 30 and status 13. notify(pkg, 13, 40) updates
     * the item and redraws row 3, while a repeated notify(pkg, 13, 40) changes nothing and skips
     * the redraw. Packages missing from positionMap are ignored.
     */
    public void notify(@NotNull String packageName, int status, int progress) {
        Integer positionObj;
        if (positionMap.containsKey(packageName)
                && (positionObj = positionMap.get(packageName)) != null) {
            int position = positionObj;
            AppInfo item = getItem(position);
            if (item != null && (item.getProgress() != progress || item.getDownStatus() != status)) {
                item.setProgress(progress);
                item.setDownStatus(status);
                notifyItemChanged(position);
            }
        }
    }


    private void setStartAppClick(final AppHolderCompat holder, final AppInfo appInfo,
                                  final int position) {
        // The control check runs on each tap, so the app starts only when isInControl has not
        // shown a dialog.
        ZOnClickHelper.setOnClickListener(holder.itemAppIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInControl(getContext(), appInfo)) {
                    startApp(appInfo, position);
                }
            }
        });
        // Returning false leaves the touch event unconsumed, so the click listener still receives
        // it.
        holder.itemAppIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Returns true only when all of the following hold and the control service then returns a
     * dialog, which is shown here: the control permission is granted, the launcher is a student
     * launcher, the session is a student with a positive user id, and the package is not
     * whitelisted. Any false condition or a null dialog returns false, and the caller goes on to
     * start the app.
     */
    public static boolean isInControl(@NonNull Context context, @NonNull AppInfo appInfo) {
        if (Permission.checkPermission(Permission.CONTROL)
                && SessionData.isStudentLauncher()
                && SessionData.isStudent()
                && SessionData.getUserId() > 0
                && !isInControlWhiteList(appInfo.getPackageName())) {
            ControlDialog controlDialog = ControlServer.getInstance()
                    .getControlService()
                    .getControlDialog(context, appInfo.getPackageName(), false, null);
            if (controlDialog != null) {
                MyLog.d("Log[Lc] ", "管控窗口弹出");
                controlDialog.show();
                return true;
            }
        }
        return false;
    }

    private static boolean isInControlWhiteList(String packageName) {
        // The whitelist is read from resources on each call through the application context, and
        // packages are matched by exact string equality.
        String[] whiteList = XhBaseApplication.mContext.getResources().getStringArray(R.array.app_control_white_list);
        for (String pn: whiteList) {
            if (packageName.equals(pn)) return true;
        }
        return false;
    }

    /**
     * Clears the new-app flag and the unread messages before launching, then redraws the row so
     * the badge and message count update.
     */
    private void startApp(AppInfo appInfo, int position) {
        LauncherSPUtil.updateNewAppStatus(appInfo.getPackageName(), false);
        ProviderUtil.readAllMessage(getContext(), appInfo.getPackageName());
        ApplicationManager.startZalneRexApp(getContext(), appInfo);
        notifyItemChanged(position);
    }

    private void setAppUpdateClick(AppHolderCompat holder, final AppInfo appInfo) {
        ZOnClickHelper.setOnClickListener(holder.itemAppShadeIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String packageName = appInfo.getPackageName();
                // A running app is queued only after the user confirms the dialog, which first
                // kills its process. An app that is not running is queued at once unless its
                // status is 21.
                if (ApplicationManager.isAppRunning(packageName)) {
                    DialogUtil.showCancelDialog(getContext(), appInfo.getAppName() + "正在运行中, 是否进行更新?", new DialogUtil.BaseCallBack(){
                        @Override
                        public void onPositive() {
                            AppUtil.killAppProcess(getContext(), packageName);
                            pushAppDownloadToFirst(appInfo);
                        }
                    });
                } else if (appInfo != null && appInfo.getDownStatus() != 21) {
                    pushAppDownloadToFirst(appInfo);
                }
            }
        });
    }

    private void pushAppDownloadToFirst(AppInfo appInfo) {
        AppUpdateManager.pushDownloadTask(new AppUpdateTask(appInfo), true);
        AppUpdateManager.notifyDAI();
    }

    private void removeAppUpdateClick(AppHolderCompat holder) {
        holder.itemAppShadeIv.setOnClickListener(null);
    }

    /**
     * Receives the item that was long-pressed. If no listener is set, a long press only clears the
     * new-app flag.
     */
    public interface OnCallListener {

        void showOperateWindow(AppInfo appInfo);

    }

}
