package com.zalnerex.launcher.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.component.MyLog

/**
 * A navigation request built by [ZRouter.build]: the path, its extras, and the start of the route's target.
 */
class Postcard(val path: String) {
    var extras: Bundle? = null

    /**
     * Starts the activity registered for [path]. Without an activity context the new screen gets its own task.
     */
    @JvmOverloads
    fun navigate(context: Context? = null) {
        val meta = ZRouter.find(path)
        val target = meta?.target
        if (target == null) {
            MyLog.w("Router[Lc] ", "no route for $path")
            return
        }
        val from = context ?: BaseApplication.getInstance()
        when (meta.type) {
            RouteType.ACTIVITY -> {
                val intent = Intent(from, target)
                extras?.let { intent.putExtras(it) }
                if (from !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                from.startActivity(intent)
            }
            else -> MyLog.w("Router[Lc] ", "unsupported route type ${meta.type} for $path")
        }
    }

    /**
     * Starts the activity registered for [path] for a result with [requestCode]; a negative code starts it as
     * [navigate] does.
     */
    fun navigate(activity: Activity, requestCode: Int) {
        val meta = ZRouter.find(path)
        val target = meta?.target
        if (requestCode < 0 || target == null || meta.type != RouteType.ACTIVITY) {
            navigate(activity)
            return
        }
        val intent = Intent(activity, target)
        extras?.let { intent.putExtras(it) }
        activity.startActivityForResult(intent, requestCode)
    }
}
