package com.zalnerex.launcher.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Activity start helper.
 */
object ActivityUtil {

    /**
     * Starts [cls] with the extras of [intent]. Outside an Activity the start needs
     * FLAG_ACTIVITY_NEW_TASK. With [finishCurrent] the calling Activity is finished after the start.
     */
    @JvmStatic
    @JvmOverloads
    fun startActivity(context: Context, cls: Class<out Activity>, intent: Intent? = null, finishCurrent: Boolean = false) {
        val startIntent = intent ?: Intent()
        startIntent.setClass(context, cls)
        if (context !is Activity) {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(startIntent)
        if (finishCurrent && context is Activity) {
            context.finish()
        }
    }

    /**
     * Finishes [activity] unless it is already finishing.
     */
    @JvmStatic
    fun finish(activity: Activity) {
        if (!activity.isFinishing) {
            activity.finish()
        }
    }
}
