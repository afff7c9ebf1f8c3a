/*
 * Keeps per-user scene control settings as a JSON list in MMKV storage, keyed by environment,
 * school and user, and signals other components by broadcast. Apps ask for a start or stop by
 * sending intents that carry an optional ciphertext and their own package name. Lookups go through
 * a lazily filled static cache of SceneInfo, which refreshSceneInfosCache drops so that the next
 * lookup rereads storage. Writing new JSON skips unchanged data; otherwise it stores the JSON and
 * broadcasts a cache-clear action, but it does not clear this process's cache itself.
 */
package com.zalnerex.service.control.core;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.MMKVUtil;
import com.xh.xhcore.common.util.XmJsonUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;
import com.zalnerex.service.control.SceneInfo;
import com.zalnerex.service.log.ServiceLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 情景管控的启停、检测与本地存储。<br/>
 * 应用应该主动发起启停场景管控。
 */
public class SceneInfoControler {
    public final static String ACTION_START_SCENE_CONTROL = "com.zalnerex.control.action.start_scene_control";
    public final static String ACTION_STOP_SCENE_CONTROL = "com.zalnerex.control.action.stop_scene_control";
    public final static String ACTION_CLEAR_SCENE_CACHE = "com.zalnerex.control.action_clear_scene_cache";
    public static final String CIPHERTEXT = "ciphertext";
    public static final String PACKAGE_NAME = "package_name";
    public static final String SCENE_CONTROL_CONFIG_FILE_NAME = "sceneControl.ini";
    private static final String TAG = "SceneInfoManager";
    /**
     * Null means the list is not yet loaded or has been cleared; the field is volatile so other
     * threads see a reset by refreshSceneInfosCache on their next lookup.
     */
    private static volatile List<SceneInfo> sceneInfos;

    private static List<SceneInfo> getSceneInfos() {
        // The volatile field is read once into a local, so a concurrent reset to null between the
        // check and the return cannot make this method return null.
        List<SceneInfo> infos = sceneInfos;
        if (infos == null) sceneInfos = infos = readSceneControlInfos();
        return infos;
    }


    /**
     * 应用主动开启情景管控
     */
    public static void startSceneControl(@NonNull Context context) {
        startSceneControl(context, null);
    }

    public static void startSceneControl(@NonNull Context context, @Nullable String ciphertext) {
        ServiceLog.d(TAG, "应用主动开启情景管控");
        Intent startControll = new Intent(ACTION_START_SCENE_CONTROL);
        // The one-argument overload passes a null ciphertext, and it is still put as an extra, so
        // receivers see the key with no value.
        startControll.putExtra(CIPHERTEXT, ciphertext);
        startControll.putExtra(PACKAGE_NAME, context.getPackageName());
        context.sendBroadcast(startControll);
    }


    /**
     * 应用主动关闭情景管控
     */
    public static void stopSceneControl(@NonNull Context context) {
        stopSceneControl(context, null);
    }

    public static void stopSceneControl(@NonNull Context context, @Nullable String ciphertext) {
        ServiceLog.d("SceneInfoManager", "应用主动关闭情景管控");
        Intent stopControl = new Intent(ACTION_STOP_SCENE_CONTROL);
        stopControl.putExtra(CIPHERTEXT, ciphertext);
        stopControl.putExtra(PACKAGE_NAME, context.getPackageName());
        context.sendBroadcast(stopControl);
    }

    /**
     * 检测应用是否是情景管控应用
     */
    @Nullable
    public static SceneInfo checkSceneControl(@NonNull String packageName, long nowTime) {
        ServiceLog.d(TAG, "检查情景管控 : " + packageName);
        // Scans in stored order and returns the first entry whose isInScene matches, so with
        // overlapping scenes the earlier entry wins; null means no scene applies at nowTime.
        for (SceneInfo sceneInfo : getSceneInfos()) {
            if (sceneInfo.isInScene(packageName, nowTime)) {
                ServiceLog.d(TAG, "受到情景管控 : " + sceneInfo.toString());
                return sceneInfo;
            }
        }
        return null;
    }

    /**
     * 检测应用是否是情景管控需要使用的应用
     */
    @Nullable
    public static SceneInfo isUsedSceneApp(@NonNull String packageName, long nowTime) {
        ServiceLog.d(TAG, "检查是否是情景管控需要使用的应用 : " + packageName);
        // Uses the same first-match scan as checkSceneControl, but tests isUsed instead of
        // isInScene.
        for (SceneInfo sceneInfo : getSceneInfos()) {
            if (sceneInfo.isUsed(packageName, nowTime)) {
                ServiceLog.d(TAG, "情景管控使用中的应用 : " + sceneInfo.toString());
                return sceneInfo;
            }
        }
        return null;
    }

    /**
     * 返回缓存的情景管控列表的副本
     */
    @NonNull
    public static List<SceneInfo> getSceneControlInfos() {
        List<SceneInfo> sceneInfoList = getSceneInfos();
        // Returns a fresh list so callers can change it without touching the cache; the SceneInfo
        // elements themselves are shared.
        List<SceneInfo> list = new ArrayList<>();
        list.addAll(sceneInfoList);
        return list;
    }

    /**
     * 读取json并转化为列表
     */
    @NonNull
    public static List<SceneInfo> readSceneControlInfos() {
        ServiceLog.d(TAG, "读取情景管控数据");
        String json = readSceneControlJson();
        List<SceneInfo> sceneInfos = XmJsonUtil.parseJsonToList(json, new TypeToken<List<SceneInfo>>() {
        }.getType());
        // An empty list replaces a null parse result, so the cache always gets a non-null value
        // and does not reread storage on every lookup.
        if (sceneInfos == null) sceneInfos = new ArrayList<>();
        return sceneInfos;
    }

    /**
     * 去本地读取情景管控数据
     */
    @Nullable
    public static String readSceneControlJson() {
        CPVDUser curUser = CPVDUserData.getUser(XhBaseApplication.mContext);
        // Without a current user there is no path or key, so null is returned; for a user with no
        // stored data, the empty-string default is returned instead.
        if (curUser == null) return null;

        // 拼装文件路径
        String filePath = getSceneControlPath(curUser.getEnvironment(), curUser.getSchoolId());
        // 拼装存储键
        String key = getSceneControlKey(curUser.getUserId());
        return MMKVUtil.getString(filePath, key, "");
    }

    /**
     * 将json数据写入本地进行存储
     */
    public static void writeSceneControlInfos(@NonNull String json) {
        // Comparing with the stored JSON avoids a write and a broadcast when nothing changed; with
        // no user the stored value is null, so the check fails and the user check below returns.
        if (json.equals(readSceneControlJson())) {
            ServiceLog.d(TAG, "情景管控无变动，无需存储。");
            return;
        }
        CPVDUser curUser = CPVDUserData.getUser(XhBaseApplication.mContext);
        if (curUser == null) return;

        // 拼装文件路径
        String filePath = getSceneControlPath(curUser.getEnvironment(), curUser.getSchoolId());
        // 拼装存储键
        String key = getSceneControlKey(curUser.getUserId());
        MMKVUtil.put(filePath, key, json);
        // Other holders of the cache learn of the new data only through this broadcast.
        sendClearCacheBroadcast();
    }

    public static void sendClearCacheBroadcast() {
        ServiceLog.d(TAG, "发送清除情景管控缓存广播。");
        Intent intent = new Intent(ACTION_CLEAR_SCENE_CACHE);
        // Sent through the application context with no extras and no package restriction.
        XhBaseApplication.mContext.sendBroadcast(intent);
    }

    @NonNull
    public static String getSceneControlKey(long userId) {
        // For userId 7 this gives "scene_control_key_7".
        return "scene_control_key_" + userId;
    }

    /**
     * 获取情景管控的储存路径
     */
    @NonNull
    public static String getSceneControlPath(int env, long schoolId) {
        // For env 1 and schoolId 42 this gives "<external
        // storage>/zalnerex/config/1/42/sceneControl.ini", passed as the first MMKVUtil argument,
        // so each environment and school pair yields a distinct name.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/zalnerex/config/" + env + File.separator +
                schoolId + "/" + SCENE_CONTROL_CONFIG_FILE_NAME;
    }

    /**
     * 只清除缓存的数据，不主动刷新
     */
    public static void refreshSceneInfosCache() {
        // Only clears the cache; the next call to checkSceneControl, isUsedSceneApp or
        // getSceneControlInfos rereads storage through getSceneInfos.
        sceneInfos = null;
    }
}
