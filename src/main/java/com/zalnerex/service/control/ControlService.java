/*
 * Decides whether an app should be blocked or warned about right now, and builds the matching
 * ControlDialog. Control rules come from a GET request for one school and user. They are stored as
 * raw JSON under a per-user key, then parsed into a static ForbidTime shared by every instance,
 * and built-in defaults fill in when nothing is loaded. The get*Dialog methods only build a dialog
 * or return null, while the check*AndShow methods show it and report whether one appeared.
 * Combined checks try scene control first, then curfew, then class-period limits, and stop at the
 * first dialog.
 */
package com.zalnerex.service.control;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.xh.xhcore.common.config.XmConfig;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XmJsonUtil;
import com.zalnerex.service.BaseService;
import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.ServiceError;
import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.ServiceUrl;
import com.zalnerex.service.control.core.SceneInfoControler;
import com.zalnerex.service.date.DateUtil;
import com.zalnerex.service.lib.R;
import com.zalnerex.service.utils.ServiceUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 管控服务
 */

public class ControlService extends BaseService {
    private static final String TAG = "ControlService";

    /**
     * Static, so one loaded rule set is shared by all ControlService instances. syncControlData
     * sets it to whatever parseJson returns, which can be null, and initDefaultIfNull then
     * replaces a null with defaults.
     */
    private static ForbidTime forbidTime;
    /**
     * Weak, so the service does not keep the last dialog alive; resetDialog reads it to dismiss
     * the previous dialog before building a new one.
     */
    private              WeakReference<ControlDialog> controlDialogWeakReference;

    public ControlService(@NotNull ServiceConfig config) {
        super(config);
        // Publishes an initial status for this service type as soon as it is constructed, before
        // any control data is loaded.
        updateServiceStatus(new ServiceStatus(0, getServiceType(), true, ""));
    }



    /**
     * Fetches rules for one school and user. On a successful parse, the raw JSON is saved and
     * memory is reloaded from storage, so the in-memory copy matches what was saved. The callback
     * gets either the parsed object or a failure: the NO_SERVER_URL error when no URL can be
     * built, -1 for unparsable JSON, or the server's own code.
     */
    public void reqControlData( @NonNull Context context,
                                final long schoolId, final long userId,
                                @Nullable final XHRequestCallBack.HttpCallBack<ForbidTime> callback) {
        // The field is always refilled from this user's stored data, replacing defaults or earlier data.
        syncControlData(schoolId, userId);

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("schoolId", String.valueOf(schoolId));
        requestParams.put("userId", String.valueOf(userId));
        // Index 0 selects the ServiceUrl used here; the same object is kept so the failure path
        // can call nextMicro on it.
        final ServiceUrl serviceUrl = getServiceUrl(0);
        String requestUrl = ServiceUtil.buildGetRequest(serviceUrl.getMicroUrl("/api/v1/forbidden/detail"), requestParams);
        // An empty URL ends the call here, so SyncService is not started in this case.
        if(TextUtils.isEmpty(requestUrl)) {
            if(callback != null) callback.failed(ServiceError.NO_SERVER_URL.getErrorCode(),
                    ServiceError.NO_SERVER_URL.getErrorMsg());
            return;
        }

        get(requestUrl).setCallback(new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void success(String data) {
                Log.i(TAG, "加载管控数据 : " + data);
                // This local hides the static field and is used only to validate the response and
                // hand it to the callback; memory is filled from storage below, not from this
                // object.
                ForbidTime forbidTime = XmJsonUtil.parseJson(data, ForbidTime.class);
                if(forbidTime != null) {
                    // Saving must come before syncing, because syncControlData reads the stored
                    // property back.
                    saveControlData(schoolId, userId, data);
                    syncControlData(schoolId, userId);

                    if(callback != null) callback.success(forbidTime);
                }else {
                    Log.e(TAG, "管控数据解析失败!");
                    if(callback != null) callback.failed(-1, "管控数据解析失败");
                }
            }

            @Override
            public void failed(int code, String msg) {
                Log.e(TAG, "加载管控数据失败!" + msg + " - " + code);
                // nextMicro is called on the shared ServiceUrl before the failure is reported, so
                // later requests through it see the updated state.
                serviceUrl.nextMicro();
                if(callback != null) callback.failed(code, msg);
            }
        }).request();

        // Reached once the request has been issued, whether it later succeeds or fails.
        SyncService.start(context, schoolId, userId);
    }

    /***************************控制接口，检测管控设置，并可以自动弹出管控提示******************************************************/

    /**
     * 检查各种管控情况，并弹出管控弹窗
     * @param context
     * @param packageName
     */
    public boolean checkControlAndShow(  @NonNull Context context,
                                               @NonNull String packageName,
                                               @Nullable ControlDialog.ControlCallBack callBack){
        ControlDialog dialog = getControlDialog(context, packageName, true, callBack);
        if(dialog != null){
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * 检查各种管控情况，并弹出管控弹窗(自定义)
     * @param context
     * @param packageName
     */
    public boolean checkCustomControlAndShow(  @NonNull Context context,
                                                     @NonNull String packageName,
                                                     @NonNull ControlSwitch controlSwitch,
                                                     @Nullable ControlDialog.ControlCallBack callback) {

        ControlDialog controlDialog = getCustomControlDialog(context, packageName, controlSwitch, true, callback);
        if(controlDialog != null){
            controlDialog.show();

            return true;
        }

        return false;
    }

    /**
     * 获取管控弹窗
     * @param context
     * @param packageName
     * @param controlSwitch
     * @param remind
     * @param callback
     */
    public ControlDialog getCustomControlDialog(@NonNull Context context,
                                                      @NonNull String packageName,
                                                      @NonNull ControlSwitch controlSwitch,
                                                      boolean remind,
                                                      ControlDialog.ControlCallBack callback) {
        // Stays null until a check yields a dialog, and each later check runs only while it is
        // still null, so the order scene, curfew, class period sets the priority.
        ControlDialog controlDialog = null;
		/** 是否检测情景管控 **/
        if(controlSwitch.isScene()){
            // A non-null result from isUsedSceneApp ends the whole method with null, so no curfew
            // or period check runs even if those switches are on.
            SceneInfo sceneInfo = SceneInfoControler.isUsedSceneApp(packageName, System.currentTimeMillis());
            if(sceneInfo == null) {
				controlDialog = getSceneControlDialog(context,packageName, callback);
            }else{
				/** 不弹框，直接退出应用 **/
                return null;
            }
        }

		/** 是否检测夜禁 **/
        if(controlDialog == null && controlSwitch.isNightForbid()) {
            // remind affects only the curfew and period warnings; the scene dialog ignores it.
            controlDialog = getNightForbidsDialog(context, remind,callback);
        }

		/** 是否检测课时管控 **/
        if(controlDialog == null && controlSwitch.isLongTime()) {
            controlDialog = getLongForbidsDialog(context, packageName, remind, callback);
        }
        return controlDialog;
    }
    /**
     * 获取管控弹窗
     * @param context
     * @param packageName
     * @param remind
     */
    public ControlDialog getControlDialog(   @NonNull Context context,
                                            @NonNull String packageName,
                                            boolean remind,ControlDialog.ControlCallBack callback){
		/**
		 * 检测情景管控
	     */
		SceneInfo sceneInfo = SceneInfoControler.isUsedSceneApp(packageName, System.currentTimeMillis());

		// Unlike getCustomControlDialog, all three checks run here with no switches; a non-null
		// isUsedSceneApp result again yields null.
		if(sceneInfo == null) {
			ControlDialog dialog = getSceneControlDialog(context,packageName, callback);
			if(dialog == null){
				dialog = getNightForbidsDialog(context, remind,callback);
			}

			if(dialog == null){
				dialog = getLongForbidsDialog(context, packageName, remind, callback);
			}
			return dialog;
		}

        return null;
    }
    /**
     * 检查夜禁管控
     * @param context
     */
    public boolean  checkNightForbidsAndShow(@NonNull Context context,
                                                   @Nullable ControlDialog.ControlCallBack callback){
        ControlDialog dialog = getNightForbidsDialog(context, true, callback);
        if(dialog != null){
            dialog.show();
			return true;
        }
		return false;
    }

    public ControlDialog getNightForbidsDialog(@NonNull Context context,
                                               boolean remind,
                                               @Nullable ControlDialog.ControlCallBack callback) {
        // Uses the current clock; the overload that takes currentTime allows checking any instant.
        return getNightForbidsDialog(context, System.currentTimeMillis(), remind, callback);
    }

    /**
     * 获取夜禁弹窗
     * @param context
     * @param remind
     * @param callback
     */
    public ControlDialog getNightForbidsDialog(@NonNull Context context,
                                                   long currentTime,
                                                   boolean remind,
                                                   @Nullable ControlDialog.ControlCallBack callback) {
        // Never null: getNightForbids substitutes the defaults when the stored curfew is missing
        // or has a zero bound.
        ForbidTime.NightForbid nightForbid = getNightForbids();
        // The dialog is reset before the check, so any control dialog already showing is dismissed
        // even when this method ends up returning null.
        ControlDialog dialog = resetDialog(context, callback);
        if(nightForbid.isInCurfew(currentTime)){
            /** 处于夜禁中 **/
            dialog.setImageView(R.mipmap.dialog_clock_icon)
                    .setTitle("夜禁")
                    .setContent(String.format(Locale.getDefault(),"%s-次日%s为应用夜禁时间,请合理安排时间，注意休息!",
                            DateUtil.timeMillisToString(nightForbid.getFormatBeginTime(), "HH:mm"),
                            DateUtil.timeMillisToString(nightForbid.getFormatEndTime(), "HH:mm")))
                    .setCancelBtn("我知道了");
            return dialog;
        }else {
            /** 夜禁提示 **/
            int forwardMinute = nightForbid.getForwardMinute(currentTime);
            // A warning needs both remind and a positive minute count. With forwardMinute 15, the
            // title and content both show 15, and there are buttons to keep using the app or exit
            // it; zero or a negative count gives null.
            if (remind && forwardMinute > 0) {
                dialog.setImageView(R.mipmap.dialog_sandglass_icon)
                        .setTitle(forwardMinute + "分钟后限制使用")
                        .setContent("亲爱的同学，该应用于" + forwardMinute + "分钟后进入夜禁时间，请合理安排时间，注意休息！")
                        .setSureBtn("我知道了")
                        .setCancelBtn("退出应用");
                return dialog;
            }
        }
        return null;
    }

    /**
     * 检查课时管控
     * @param context
     * @param packageName
     * @param callback
     */
    public boolean  checkLongForbidsAndShow(@NonNull Context context,
                                                  @NonNull String packageName,
                                                  @Nullable ControlDialog.ControlCallBack callback){
        ControlDialog dialog = getLongForbidsDialog(context, packageName, true,callback);
        if(dialog != null){
            dialog.show();

            return true;
        }

        return false;
    }

    /**
     * 获取课管弹窗
     * @param context
     * @param packageName
     * @param remind
     */
    public ControlDialog getLongForbidsDialog(@NonNull Context context,
                                                @NonNull String packageName,
                                                boolean remind,
                                                @Nullable ControlDialog.ControlCallBack callback) {

        return getLongForbidsDialog(context, packageName, System.currentTimeMillis(), remind, callback);
    }

    /**
     * 获取课管弹窗
     * @param context
     * @param packageName
     * @param remind
     * @param callback
     */
    public ControlDialog getLongForbidsDialog(@NonNull Context context,
                                                @NonNull String packageName,
                                                  long currentTime,
                                                boolean remind,
                                                @Nullable ControlDialog.ControlCallBack callback) {

        /** 检查应用课时管控 **/
		Log.i(TAG, "检查课时管控");

        // getForbidTime never returns null, but its periods list can be null or empty; in that
        // case the method returns null without resetting the dialog.
        List<ForbidTime.LongTime> longTimeList = getForbidTime().getPeriods();
        ControlDialog dialog = null;
        /** 非管控中判断是否即将管控 **/
        ForbidTime.LongTime nearLongTime = null;
        if (longTimeList != null && !longTimeList.isEmpty()) {
            // The dialog is reset once before the loop, so whichever branch returns fills the same
            // fresh dialog. A previously shown dialog is dismissed even if no period matches.
            dialog = resetDialog(context, callback);
            for (ForbidTime.LongTime longTime : longTimeList) {
                // Package names are compared case-insensitively, and entries for other apps are
                // skipped entirely.
                if (!packageName.equalsIgnoreCase(longTime.getPackageName())) {
                    continue;
                }

                long beginTime = longTime.getBeginTime();
                // Keeps the matching period with the earliest begin time still in the future. For
                // example, at 09:50 with periods starting at 10:00 and 14:00, the 10:00 one is
                // kept.
                if(beginTime > currentTime && (nearLongTime == null || beginTime < nearLongTime.getBeginTime())){
                    /** 临近的课管 **/
                    nearLongTime = longTime;
                }
                // Both bounds are exclusive: at exactly beginTime the app is neither blocked nor
                // counted as upcoming, and at exactly endTime it is not blocked.
                if(currentTime > beginTime && currentTime < longTime.getEndTime()) {
                    /** 处于课管中!! **/
                    Log.i(TAG, "处于长期管控中" + longTime.toString());

                    String appName = ServiceUtil.getAppName(context, packageName);

                    // Without a resolvable app name no dialog is built, and the method stops here
                    // instead of checking the remaining periods.
                    if (TextUtils.isEmpty(appName)) {
                        return null;
                    }

                    dialog.setImageView(R.mipmap.dialog_clock_icon)
                            .setTitle("长期管控")
                            .setContent(String.format(Locale.getDefault(), "您所在的班级%s-%s限制使用【%s】,请合理安排学习时间!",
                                    DateUtil.timeMillisToString(longTime.getBeginTime(), "HH:mm"),
                                    DateUtil.timeMillisToString(longTime.getEndTime(), "HH:mm"),
                                    appName))
                            .setCancelBtn("我知道了");
                    // The first active period wins, and an upcoming period found earlier in the
                    // list is ignored.
                    return dialog;
                }
            }
            /** 判断是否临近管控 **/
            if(nearLongTime == null){
                return null;
            }
            // LongTime computes the minute count; only a positive count with remind set produces
            // the warning.
            int forwardMinute = nearLongTime.getForwardMinute(currentTime);
            if (remind && forwardMinute > 0) {
                dialog.setImageView(R.mipmap.dialog_sandglass_icon)
                        .setTitle(forwardMinute + "分钟后限制使用")
                        .setContent("该应用于" + forwardMinute + "分钟后限制使用,请合理安排学习时间!")
                        .setSureBtn("我知道了")
                        .setCancelBtn("退出应用");
                return dialog;
            }
        }
        return null;
    }

    /**
     * 重置管控弹窗，释放资源
     */
    private ControlDialog resetDialog(@NotNull Context context,
                                            @Nullable ControlDialog.ControlCallBack callback) {
        // A previous dialog is dismissed only if it is still showing and its associated activity
        // exists and is not finishing.
        ControlDialog dialog = null;
        if (controlDialogWeakReference != null) {
            dialog = controlDialogWeakReference.get();
        }
        if (dialog != null && dialog.isShowing()) {
            Activity dialogActivity = dialog.getAssociatedActivity();
            if (dialogActivity != null) {
                if(!dialogActivity.isFinishing()){
                    dialog.dismiss();
                }
            }
        }
        // A new instance is always created, even when the old dialog was not showing; only the
        // weak reference remembers it for the next reset.
        dialog = new ControlDialog(context, callback);
        controlDialogWeakReference = new WeakReference<>(dialog);
        return dialog;
    }

    /*****************************管控服务************************************************************/

    @NotNull
    public ForbidTime getForbidTime() {
        // Installs defaults lazily, so callers never receive null.
        return initDefaultIfNull();
    }

    @NotNull
    public ForbidTime.NightForbid getNightForbids() {
        ForbidTime.NightForbid nightForbid = getForbidTime().getCurfew();
        long nightForbidBeginTime = 0;
        long nightForbidEndTime = 0;
        if(nightForbid != null){
            nightForbidBeginTime = nightForbid.getBeginTime();
            nightForbidEndTime = nightForbid.getEndTime();
        }

        // A zero begin or end counts as unset, and the whole curfew is then replaced by the
        // default instead of mixing server and default bounds.
        if(nightForbid == null || nightForbidBeginTime == 0 || nightForbidEndTime == 0){
            Log.i(TAG, "没有获取到服务端夜禁时间, 使用本地默认 22:30 - 6:00");
            nightForbid = ForbidTime.NightForbid.getDefaultNightForbid();
        }
        Log.i(TAG, "返回夜禁数据 : " + nightForbid);
        return nightForbid;
    }

    private ForbidTime initDefaultIfNull() {
        // Read once: syncControlData may replace the field from another thread meanwhile.
        ForbidTime current = forbidTime;
        // The defaults are stored in the static field, so later calls reuse them until
        // syncControlData replaces them.
        if(current == null){
            Log.i(TAG, "本地缓存管控信息为空, 并且未获取到服务端管控信息，使用默认管控");
            current = new ForbidTime();
            current.setCurfew(ForbidTime.NightForbid.getDefaultNightForbid());
            current.setPeriods(ForbidTime.LongTime.getDefaultLongTime());
            forbidTime = current;
        }
        return current;
    }

    /*****************************管控服务************************************************************/

    private static String getConfigKey(long schoolId, long userId) {
        // One entry per school and user pair; for example, school 12 and user 34 give
        // control_key_12_34.
        return "control_key_" + schoolId + "_" + userId;
    }

    /**
     * Stores the raw JSON without touching memory; syncControlData must be called afterwards to
     * apply it.
     */
    public static void saveControlData(long schoolId, long userId, String jsonString){
        Log.i(TAG, String.format("保存管控数据(%s:%s)! : %s", schoolId, userId, jsonString));
        XmConfig config = XmConfig.getControlConfig();
        config.setProperty(ControlService.getConfigKey(schoolId, userId), jsonString);
    }

    public static void syncControlData(long schoolId, long userId) {
        XmConfig config = XmConfig.getControlConfig();
        // Overwrites the shared field with whatever parseJson returns for this key, which can be
        // null; readers then fall back to defaults through initDefaultIfNull.
        forbidTime = XmJsonUtil.parseJson(config.getProperty(ControlService.getConfigKey(schoolId, userId)), ForbidTime.class);

        Log.i(TAG, "从本地文件中同步管控数据到内存 : " + forbidTime);
    }

    public ControlDialog getSceneControlDialog(@NonNull Context context,
                                                      @NonNull final String packageName,
                                                      @Nullable ControlDialog.ControlCallBack controlCallBack) {

        Log.i(TAG, "检查情景管控");

        // A dialog is built only when checkSceneControl reports a scene for this package at the
        // current time.
        final SceneInfo info = SceneInfoControler.checkSceneControl(packageName, System.currentTimeMillis());
        if(info == null){
            return null;
        }

        // The caller's callback is wrapped: onSure is ignored, and onExit is forwarded only when a
        // callback was given.
        ControlDialog dialog = ControlService.this.resetDialog(context, new ControlDialog.ControlCallBack() {
            @Override
            public void onSure() {}

            @Override
            public void onExit() {
                if(controlCallBack != null){
                    context.getPackageManager().getLaunchIntentForPackage(packageName);

                    controlCallBack.onExit();
                }
            }
        }).setImageView(R.mipmap.dialog_clock_icon);

        // The content is the scene's own message, the dialog is blurred, and only a cancel button
        // is set.
        dialog.setContent(info.getMessage()).setIsBlur(true).setCancelBtn("我知道了");

        return dialog;
    }

    public boolean  checkSceneControlAndShow(@NonNull Context context,
                                               @NonNull String packageName,
                                               @Nullable ControlDialog.ControlCallBack control) {

        ControlDialog controlDialog = getSceneControlDialog(context, packageName, control);
        if(controlDialog != null){
            controlDialog.show();
            return true;
        }

        return false;
    }

    @NonNull
    public List<SceneInfo> getSceneInfos() {
        return SceneInfoControler.getSceneControlInfos();
    }
}
