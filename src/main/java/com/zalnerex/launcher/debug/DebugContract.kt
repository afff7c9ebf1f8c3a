/*
 * Pairs the debug screen with its presenter: the presenter's initDebug builds the entries, and the
 * view shows them and any messages.
 */
package com.zalnerex.launcher.debug

import android.app.Activity
import android.content.Intent
import com.zalnerex.launcher.common.base.IBaseView

interface DebugContract {

    interface View : IBaseView {
        fun showDebugView(list: List<DebugBean>)

        fun showDebugMsg(msg: String?)

        /**
         * Opens the screen [cls]; [finishCurrent] closes this one.
         */
        fun startAct(cls: Class<out Activity>, finishCurrent: Boolean = false) {
            // Without a context nothing starts, and the screen is finished only when that context
            // is an Activity.
            val context = getContextCompat() ?: return
            context.startActivity(Intent(context, cls))
            if (finishCurrent && context is Activity) {
                context.finish()
            }
        }
    }

    interface Presenter {
        fun initDebug()
    }
}
