/*
 * Keeps the locally stored list of scene-control entries in line with broadcasts. The receiver
 * takes start, stop and cache-clear actions and hands each one to a worker thread. A start
 * decrypts the ciphertext extra into a SceneInfo and merges it by sceneId and updateAt. A stop
 * removes either the entry active now for the package or the decrypted entry. Each mutator reads
 * the whole list from SceneInfoControler, edits it and writes it back; all three are synchronized
 * on the class so concurrent broadcasts cannot interleave those steps. Start and stop then request
 * fresh scene details from the server.
 */
package com.zalnerex.launcher.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.xh.xhcore.common.util.JsonUtil;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver;
import com.zalnerex.launcher.component.MyLog;
import com.zalnerex.service.control.SceneInfo;
import com.zalnerex.service.control.core.SceneInfoControler;

import java.util.Iterator;
import java.util.List;

/**
 * 接收开启、关闭情景管控的广播，并更新本地保存的情景管控信息
 */
public class SceneControlManager {

    private static final String SCENE_CONTROL_AES_KEY = "SCENE_CONTROL_AES_KEY_PLACEHOLDER";
    /** A signature permission (declared in the manifest): only apps signed as the launcher may start or stop a scene. */
    private static final String SCENE_CONTROL_PERMISSION = "com.zalnerex.control.permission.SCENE_CONTROL";

    //注册情景管控广播监听器
    public static void registerSceneBroadCast(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalnerex.control.action.start_scene_control");
        filter.addAction("com.zalnerex.control.action.stop_scene_control");
        // the stored scenes changed: drop the cached copy (SceneInfoControler sends this; nothing else listened)
        filter.addAction(SceneInfoControler.ACTION_CLEAR_SCENE_CACHE);
        // The permission argument limits which senders' broadcasts are delivered; with a null
        // handler, onReceive runs on the main thread.
        context.registerReceiver(broadcastReceiver, filter, SCENE_CONTROL_PERMISSION, null);
    }

    private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Decryption, parsing and storage reads and writes are moved off the main thread; the
            // intent is final so the lambda can read it.
            ThreadPlugins.runInMultiThread(() -> {
                if ("com.zalnerex.control.action.start_scene_control".equals(intent.getAction())) {
                    receiverStartSceneControl(intent);
                } else if ("com.zalnerex.control.action.stop_scene_control".equals(intent.getAction())) {
                    receiverStopSceneControl(intent);
                } else if (SceneInfoControler.ACTION_CLEAR_SCENE_CACHE.equals(intent.getAction())) {
                    SceneInfoControler.refreshSceneInfosCache();
                }
            });
        }
    };

    private static void receiverStopSceneControl(Intent intent) {
        String encrypted = intent.getStringExtra("ciphertext");
        String packageName = intent.getStringExtra("package_name");
        // A missing or empty package name drops the broadcast entirely, including the server
        // refresh at the end.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        MyLog.d("Debug[Lc] ", "收到关闭情景管控广播：packageName = " + packageName + ", ciphertext = " + encrypted);
        // Without ciphertext the package name alone picks the entry, through its active time
        // window.
        if (encrypted == null) {
            //使用默认packageName
            if (removeCurrentSceneControl(packageName)) {
                MyLog.d("Debug[Lc] ", "关闭情景管控成功：packageName = " + packageName);
            }
        } else {
            // A decrypt or parse failure is only printed; the refresh below still runs.
            try {
                String decrypted = AesUtil.decrypt(encrypted);
                SceneInfo sceneInfo = JsonUtil.parseObject(decrypted, SceneInfo.class);
                if (sceneInfo != null) {
                    if (removeSceneInfo(sceneInfo, packageName)) {
                        MyLog.d("Debug[Lc] ", "关闭情景管控成功：packageName = " + packageName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not anything was removed, so the server copy is requested after every
        // stop that passes the package check.
        reqSceneControlData();
    }

    private static void receiverStartSceneControl(Intent intent) {
        String encrypted = intent.getStringExtra("ciphertext");
        String packageName = intent.getStringExtra("package_name");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        MyLog.d("Debug[Lc] ", "收到开启情景管控广播：packageName = " + packageName + ", ciphertext = " + encrypted);
        // A start has no path without ciphertext: any exception from decrypting or parsing lands
        // in the catch and nothing is stored, but the refresh still runs.
        try {
            String decrypted = AesUtil.decrypt(encrypted);
            SceneInfo sceneInfo = JsonUtil.parseObject(decrypted, SceneInfo.class);
            if (sceneInfo != null) {
                if (updateSceneInfo(sceneInfo, packageName)) {
                    MyLog.d("Debug[Lc] ", "开启情景管控成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        reqSceneControlData();
    }

    //写入存储
    private static synchronized boolean updateSceneInfo(@NonNull SceneInfo sceneInfo, @NonNull String packageName) {
        List<SceneInfo> sceneControlInfos = SceneInfoControler.readSceneControlInfos();
        // An entry equal to one already stored, by SceneInfo.equals, counts as success and nothing
        // is written.
        if (sceneControlInfos.contains(sceneInfo)) {
            return true;
        }
        SceneInfo result = null;
        for (SceneInfo control : sceneControlInfos) {
            // A matching sceneId needs a strictly newer updateAt. Stored 100 against incoming 100
            // returns false, while incoming 150 replaces the stored entry. If several stored
            // entries share the id, the last one seen is replaced.
            if (sceneInfo.getSceneId() == control.getSceneId()) {
                //收到一个比较旧的情景管控信息
                if (sceneInfo.getUpdateAt() <= control.getUpdateAt()) {
                    return false;
                }
                //删掉原来修改的部分
                result = control;
            }
        }
        if (result != null) {
            sceneControlInfos.remove(result);
        }
        sceneControlInfos.add(sceneInfo);
        String json = JsonUtil.toJsonString(sceneControlInfos);
        // If serialisation gives null, the stored list is left untouched and false is returned.
        if (json != null) {
            SceneInfoControler.writeSceneControlInfos(json);
            return true;
        }
        return false;
    }

    //删除当前、并且对应packageName的情景管控
    private static synchronized boolean removeCurrentSceneControl(String packageName) {
        List<SceneInfo> sceneControlInfos = SceneInfoControler.readSceneControlInfos();
        long currentTime = System.currentTimeMillis();
        SceneInfo sceneToRemove = null;
        Iterator<SceneInfo> iterator = sceneControlInfos.iterator();
        while (iterator.hasNext()) {
            SceneInfo sceneInfo = iterator.next();
            // Only valid entries count, and only the first package name of each is compared.
            if (sceneInfo.isValid() && sceneInfo.getPackageNames() != null && sceneInfo.getPackageNames().size() > 0)
                if (packageName.equals(sceneInfo.getPackageNames().get(0))) {
                    // Both ends of the window are inclusive: with startAt 1000 and endAt 5000, a
                    // time of 5000 still removes the entry and 5001 does not. The first such entry
                    // in list order is removed.
                    if (currentTime >= sceneInfo.getStartAt() && currentTime <= sceneInfo.getEndAt()) {
                        sceneToRemove = sceneInfo;
                        break;
                    }
                }
        }

        if (sceneToRemove != null) {
            sceneControlInfos.remove(sceneToRemove);
            SceneInfoControler.writeSceneControlInfos(JsonUtil.toJsonString(sceneControlInfos));
            return true;
        }
        return false;
    }

    private static synchronized boolean removeSceneInfo(@NonNull SceneInfo sceneInfo, @NonNull String packageName) {
        //删除指定情景管控，判断是否之前的情景管控
        List<SceneInfo> sceneControlInfos = SceneInfoControler.readSceneControlInfos();
        SceneInfo sceneToRemove = null;
        for (SceneInfo control : sceneControlInfos) {
            //是否是同一种情景&&是否是之前的
            if (control.isValid() && control.getSceneId() == sceneInfo.getSceneId()) {
                // A stored entry qualifies if it is not newer than the request: stored 150 against
                // incoming 200 is removed, and stored 250 is kept. If several entries qualify, the
                // last in list order is removed.
                if (control.getUpdateAt() <= sceneInfo.getUpdateAt()) {
                    sceneToRemove = control;
                }
            }
        }

        if (sceneToRemove != null) {
            sceneControlInfos.remove(sceneToRemove);
            SceneInfoControler.writeSceneControlInfos(JsonUtil.toJsonString(sceneControlInfos));
            return true;
        }
        return false;
    }

    public static void reqSceneControlData() {
        // The request is made only for a student on the student launcher, and its result is handed
        // to MyObserver.
        if (SessionData.isStudent() && SessionData.isStudentLauncher()) {
            ModelFactory.getControlModel().reqSceneControlDetail(SessionData.getUserId())
                    .subscribe(new MyObserver());
        }
    }
}
