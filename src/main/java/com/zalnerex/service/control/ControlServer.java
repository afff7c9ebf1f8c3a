package com.zalnerex.service.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.zalnerex.service.ServerConfig;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Facade that forwards every call to one ControlService built from
 * ServerConfig.controlServiceConfig().
 */
public class ControlServer {

    private static volatile ControlServer server;
    private ControlService controlService;

    /**
     * The constructor is public, so new ControlServer() gets its own ControlService, separate from
     * the one behind getInstance().
     */
    public ControlServer() {
        ServerConfig serverConfig = ServerConfig.getConfig();
        controlService = new ControlService(serverConfig.controlServiceConfig());
    }

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static ControlServer getInstance() {
        if (server == null) {
            synchronized (ControlServer.class) {
                if (server == null) {
                    server = new ControlServer();
                }
            }
        }
        return server;
    }

    public ControlService getControlService() {
        return controlService;
    }

    /**
     * 该方法功能已经被分离到新的reqControlData中。有引用的模块请改用{@link ControlServer#reqControlData(Context, long, long, XHRequestCallBack.HttpCallBack)} 方法来替代
     * <p>
     * 对外提供的开启学生端的拦截功能
     *
     * @param context  获取当前的activity
     * @param schoolId 学校id
     * @param userId   用户id
     */
    @Deprecated
    public void startControl(@NonNull Context context, long schoolId, long userId) {
        // Passes a null callback, so callers of this method never receive the request result.
        reqControlData(context, schoolId, userId, null);
    }

    /**
     * 对外提供的开启学生端的拦截功能，以及对管控数据的请求
     *
     * @param context  获取当前的activity
     * @param schoolId 学校id
     * @param userId   用户id
     */
    public void reqControlData(@NonNull Context context, long schoolId, long userId, @Nullable XHRequestCallBack.HttpCallBack<ForbidTime> callback) {
        // The callback may be null; it is handed to ControlService unchanged.
        controlService.reqControlData(context, schoolId, userId,callback);
    }

    /**
     * 校验对应模块是否拦截，如果拦截将会自动显示dialog
     *
     * @param context 关联当前的activity|context
     * @param packageName 应用的包名
     * @return true才进行下一步
     */
    public boolean checkControlAndShow(@NonNull Context context, @NonNull String packageName, @Nullable ControlDialog.ControlCallBack controlCallBack) {
        return controlService.checkControlAndShow(context, packageName, controlCallBack);
    }

    /**
     * 校验对应模块是否拦截，如果拦截将会自动显示dialog
     *
     * @param context 关联当前的activity|context
     * @param packageName 应用的包名
     * @return true才进行下一步
     */
    public boolean checkCustomControlAndShow(@NonNull Context context, @NonNull String packageName, @NonNull ControlSwitch controlSwitch, @Nullable ControlDialog.ControlCallBack controlCallBack) {
        return controlService.checkCustomControlAndShow(context, packageName, controlSwitch, controlCallBack);
    }

    /**
     * 获取管控dialog，remind决定是否给出即将管控的提醒
     *
     * @param context 关联当前的activity|context
     * @param packageName 应用的包名
     */
    public ControlDialog getControlDialog(@NonNull Context context, @NonNull String packageName, boolean remind, ControlDialog.ControlCallBack controlCallBack) {
        // The callback carries no nullability annotation here and is passed through as given.
        return controlService.getControlDialog(context, packageName, remind, controlCallBack);
    }

    /**
     * 获取自定义管控dialog，remind决定是否给出即将管控的提醒
     *
     * @param context 关联当前的activity|context
     * @param packageName 应用的包名
     */
    public ControlDialog getCustomControlDialog(@NonNull Context context, @NonNull String packageName, @NonNull ControlSwitch controlSwitch,boolean remind, ControlDialog.ControlCallBack controlCallBack) {
        return controlService.getCustomControlDialog(context, packageName, controlSwitch, remind, controlCallBack);
    }

    /**
     * 校验夜间禁用是否拦截，如果拦截将会自动显示时间为当前时间的dialog
     *
     * @param context 关联当前的activity|context
     * @return true才进行下一步
     */
    public boolean checkNightForbidsAndShow(@NonNull Context context, @Nullable ControlDialog.ControlCallBack controlCallBack) {
        return controlService.checkNightForbidsAndShow(context, controlCallBack);
    }

    /**
     * 获取夜间禁用dialog，remind决定是否给出即将管控的提醒
     *
     * @param context 关联当前的activity|context
     */
    public ControlDialog getNightForbidsDialog(@NonNull Context context, boolean remind, @Nullable ControlDialog.ControlCallBack controlCallBack) {
        // This overload checks night forbid data first; the one taking a time skips the check and
        // uses the given time.
        return controlService.getNightForbidsDialog(context, remind, controlCallBack);
    }

    /**
     * 不校验夜间禁用是否拦截，直接显示时间为传入时间的dialog
     *
     * @param context 关联当前的activity|context
     * @param time    要显示的时间
     * @return 显示的dialog
     */
    public ControlDialog getNightForbidsDialog(@NonNull Context context, long time, boolean remind, @Nullable ControlDialog.ControlCallBack controlCallBack) {
        return controlService.getNightForbidsDialog(context, time, remind, controlCallBack);
    }

    /**
     * 校验对应模块是否拦截，如果拦截将会自动显示考虑到之间格式化的dialog
     *
     * @param context 关联当前的activity|context
     * @param packageName 应用的包名
     * @return true才进行下一步
     */
    public boolean checkLongForbidsAndShow(@NonNull Context context, @NonNull String packageName, @Nullable ControlDialog.ControlCallBack controlCallBack) {
        return controlService.checkLongForbidsAndShow(context, packageName, controlCallBack);
    }

    /**
     * 获取长时间禁用dialog，remind决定是否给出即将管控的提醒
     *
     * @param context 关联当前的activity|context
     * @param packageName 应用的包名
     */
    public ControlDialog getLongForbidsDialog(@NonNull Context context, @NonNull String packageName, boolean remind, @Nullable ControlDialog.ControlCallBack controlCallBack) {
        // This overload uses stored forbid data; the one taking a time skips the local check and
        // shows the given time.
        return controlService.getLongForbidsDialog(context, packageName, remind, controlCallBack);
    }

    /**
     * 不校验本地的数据，直接显示时间为传入时间的dialog
     *
     * @param context 关联当前的activity|context
     * @param packageName 应用的包名
     * @param time    要显示的时间
     * @return 显示的dialog
     */
    public ControlDialog getLongForbidsDialog(@NonNull Context context, @NonNull String packageName, long time, boolean remind, @Nullable ControlDialog.ControlCallBack controlCallBack) {
        return controlService.getLongForbidsDialog(context, packageName, time, remind, controlCallBack);
    }

    /**
     * 校验对应模块是否拦截，如果拦截将会自动显示dialog
     *
     * @param context 关联当前的activity|context
     * @param packageName 应用的包名
     * @return true才进行下一步
     */
    public boolean checkSceneControlAndShow(@NonNull Context context, @NonNull String packageName, @Nullable ControlDialog.ControlCallBack controlCallBack) {
        return controlService.checkSceneControlAndShow(context, packageName, controlCallBack);
    }

    /**
     * 获取场景管控的dialog
     *
     * @param context 关联当前的activity|context
     * @param packageName 应用的包名
     */
    public ControlDialog getSceneControlDialog(@NonNull Context context, @NonNull String packageName, @Nullable ControlDialog.ControlCallBack controlCallBack) {
        // Unlike the other dialog getters this one takes no remind flag.
        return controlService.getSceneControlDialog(context, packageName, controlCallBack);
    }

    /**
     * 获取拦截时间
     */
    @NotNull
    public ForbidTime getForbidTime() {
        // The non-null contract rests on ControlService; this method adds no null check.
        return controlService.getForbidTime();
    }

    /**
     * 获取夜间禁用时间
     */
    @NotNull
    public ForbidTime.NightForbid getNightForbids() {
        // The non-null contract rests on ControlService; this method adds no null check.
        return controlService.getNightForbids();
    }

    /**
     * 获取场景信息
     */
    @NonNull
    public List<SceneInfo> getSceneInfos() {
        // The non-null list is whatever ControlService returns; this method adds no check.
        return controlService.getSceneInfos();
    }
}
