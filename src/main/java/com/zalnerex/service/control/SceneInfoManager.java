/*
 * Static entry points that pass scene-control start and stop requests, with an optional
 * ciphertext, straight to SceneInfoControler. The class keeps no state of its own.
 */
package com.zalnerex.service.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalnerex.service.control.core.SceneInfoControler;

public class SceneInfoManager {
    /**
     * Same as passing null for ciphertext.
     */
    public static void startSceneControl(@NonNull Context context) {
        SceneInfoManager.startSceneControl(context, null);
    }
    public static void startSceneControl(@NonNull Context context, @Nullable String ciphertext) {
        // The context and ciphertext are passed on unchanged.
        SceneInfoControler.startSceneControl(context, ciphertext);
    }

    /**
     * Same as passing null for ciphertext.
     */
    public static void stopSceneControl(@NonNull Context context) {
        SceneInfoManager.stopSceneControl(context, null);
    }
    public static void stopSceneControl(@NonNull Context context, @Nullable String ciphertext) {
        SceneInfoControler.stopSceneControl(context, ciphertext);
    }
}
