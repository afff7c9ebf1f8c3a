/*
 * Reacts only to a DeadObjectException, whether thrown directly or as the immediate cause. It logs
 * the stack trace, then on the UI thread shows a system-overlay dialog. All processes are killed
 * when the user taps the positive button, or by the scheduled task 5000 later, whichever runs
 * first.
 */
package com.zalnerex.launcher.component.error

import android.os.DeadObjectException
import com.xh.xhcore.common.util.XHAppUtil
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.widget.dialog.CustomDialog
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.StackTraceHelper

class DeadObjectExceptionHandler : ThrowableHandler {
    override fun handleException(message: String, tr: Throwable?) {
        // Only one level of cause is checked, so a DeadObjectException wrapped twice gets no log
        // or dialog.
        if (tr is DeadObjectException || tr?.cause is DeadObjectException) {
            MyLog.saveAppErrorLog("智通云发生异常: " + StackTraceHelper.getErrorMsg(tr))
            ThreadPlugins.runInUIThread {
                // Dismisses the dialog from any earlier call, so the shared companion field tracks
                // at most one dialog.
                errorDialog?.dismiss()
                errorDialog = CustomDialog.Builder()
                    .message("智通云发生错误, 稍后将自动退出并启动")
                    .applicationOverlay(true)
                    .positive(
                        "立即退出并启动",
                        CustomDialog.PositiveListener {
                            XHAppUtil.killAllProcess()
                        })
                    .build(BaseApplication.getInstance())
                errorDialog?.show()
                // kill all processes after a delay if the user does not respond
                ThreadPlugins.runInWorkThread({
                    XHAppUtil.killAllProcess()
                }, 5000)
            }
        }
    }

    companion object {
        private var errorDialog: CustomDialog? = null
    }
}
