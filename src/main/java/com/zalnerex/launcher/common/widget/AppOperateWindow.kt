/*
 * Full-screen popup that offers to clear data or uninstall the app named by packageName. Each
 * button checks the app's configured permission and asks for confirmation. The work then runs on
 * the IO scheduler while a progress panel replaces the buttons. Start and end are reported through
 * the optional callback, and the popup closes when the work ends. packageName must be set before a
 * button is pressed.
 */
package com.zalnerex.launcher.common.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

import com.zalnerex.launcher.application.R
import com.zalnerex.launcher.common.constants.AppPermission
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.common.util.DialogUtil
import com.zalnerex.launcher.common.util.ViewUtil
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins
import com.zalnerex.launcher.common.util.plugins.rx.MySingleObserver
import com.zalnerex.launcher.log.ClientLogManager
import com.zaze.utils.ZOnClickHelper
import com.zaze.utils.ZStringUtil

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class AppOperateWindow(context: Context) {
    /**
     * The progress panel and the bottom button layout are shown one at a time; showProgress and
     * hideProgress swap them.
     */
    private val appOperateProgressLayout: View
    private val appOperateMsgTv: TextView
    private val appOperateClearDataBtn: Button
    private val appOperateDeleteBtn: Button
    private val appOperateBottomLayout: View
    private val appOperateBgView: View
    private val popupWindow: PopupWindow

    var callback: OperateCallback? = null
    /**
     * Read when a button is clicked. If it is empty, either button simply dismisses the popup.
     */
    var packageName: String? = null

    /**
     * Start methods run before the background work is subscribed. End methods run from doFinally
     * after observeOn, so on the main thread once the work terminates.
     */
    interface OperateCallback {
        fun onClearStart()
        fun onClearEnd()
        fun onDeleteStart()
        fun onDeleteEnd()
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.window_app_operate, null)
        appOperateProgressLayout = ViewUtil.findView(view, R.id.app_operate_progress_layout)
        appOperateMsgTv = ViewUtil.findView(view, R.id.app_operate_msg_tv)
        appOperateClearDataBtn = ViewUtil.findView(view, R.id.app_operate_clear_data_btn)
        appOperateDeleteBtn = ViewUtil.findView(view, R.id.app_operate_delete_btn)
        appOperateBottomLayout = ViewUtil.findView(view, R.id.app_operate_bottom_layout)
        appOperateBgView = ViewUtil.findView(view, R.id.app_operate_bg_view)
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.isClippingEnabled = false
        popupWindow.contentView.fitsSystemWindows = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The popup is built with focusable true and then switched off here, so it does not take
        // key focus.
        popupWindow.isFocusable = false

        ZOnClickHelper.setOnClickListener(appOperateClearDataBtn) {
            val appConfig = ModelFactory.getAppModel().getAppConfig(packageName)
            // Because && binds tighter than ||, this reads as: no config, or neither CLEAR_ONLY
            // nor CLEAR_AND_DELETE. Either case shows a toast and closes the popup.
            if (appConfig == null || AppPermission.CLEAR_ONLY.code != appConfig.getPermission()
                    && AppPermission.CLEAR_AND_DELETE.code != appConfig.getPermission()) {
                CustomToast.showToast(context.getString(R.string.tip_could_not_clear))
                dismiss()
                return@setOnClickListener
            }
            // This empty check comes after the permission lookup and covers the !! below.
            if (TextUtils.isEmpty(packageName)) {
                dismiss()
                return@setOnClickListener
            }
            showClearDialog(context, packageName!!)
        }
        ZOnClickHelper.setOnClickListener(appOperateDeleteBtn) {
            val appConfig = ModelFactory.getAppModel().getAppConfig(packageName)
            // Same rule as for clearing, with DELETE_ONLY or CLEAR_AND_DELETE.
            if (appConfig == null || AppPermission.DELETE_ONLY.code != appConfig.getPermission()
                    && AppPermission.CLEAR_AND_DELETE.code != appConfig.getPermission()) {
                CustomToast.showToast(context.getString(R.string.tip_could_not_delete))
                dismiss()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(packageName)) {
                dismiss()
                return@setOnClickListener
            }
            showDeleteDialog(context, packageName!!)
        }
        // showProgress removes this listener so the popup can't be closed mid-operation, and
        // hideProgress puts it back.
        appOperateBgView.setOnClickListener { dismiss() }
    }

    private fun showClearDialog(context: Context, packageName: String) {
        DialogUtil.showCancelDialog(context,
                ZStringUtil.format("是否清除%s相关数据", ApplicationManager.getAppNameHasDefault(packageName, packageName)),
                object : DialogUtil.BaseCallBack() {
                    override fun onPositive() {
                        // On confirm, the clear is logged, two exit broadcasts limited to the
                        // target package are sent, and clear runs on the UI thread after the
                        // delay.
                        packageName.run {
                            ClientLogManager.writeClearDataLog(this)
                            context.sendBroadcast(Intent("com.xh.launcher.exit").also {
                                it.setPackage(this)
                            })
                            context.sendBroadcast(Intent("com.zalnerex.cpvd.application_exit").also {
                                it.setPackage(this)
                            })
                            // 通知应用退出后再清除数据
                            ThreadPlugins.runInUIThread(Runnable { clear(this) }, 1000)
                        }
                    }
                })
    }

    private fun showDeleteDialog(context: Context, packageName: String) {
        // Checked before confirming. For an app that is not installed, nothing is logged, an error
        // toast is shown and the popup closes.
        if (ApplicationManager.isAppInstalled(packageName)) {
            DialogUtil.showCancelDialog(context,
                    ZStringUtil.format("是否卸载应用%s", ApplicationManager.getAppNameHasDefault(packageName, packageName)),
                    object : DialogUtil.BaseCallBack() {
                        override fun onPositive() {
                            packageName.run {
                                ClientLogManager.writeDeleteAppLog(this)
                                delete(this)
                            }
                        }
                    })
        } else {
            CustomToast.showErrorToast("应用未安装")
            dismiss()
        }

    }

    /**
     * Hiding the buttons and the background tap stops a second action from starting while one is
     * running.
     */
    private fun showProgress(msg: String) {
        appOperateBgView.setOnClickListener(null)
        appOperateProgressLayout.visibility = View.VISIBLE
        appOperateMsgTv.text = msg
        appOperateBottomLayout.visibility = View.GONE
    }

    private fun hideProgress() {
        appOperateBgView.setOnClickListener { dismiss() }
        appOperateProgressLayout.visibility = View.GONE
        appOperateMsgTv.text = ""
        appOperateBottomLayout.visibility = View.VISIBLE
    }

    fun show(parentView: View?) {
        // Resets to the button state every time, even when parentView is null. A call while the
        // popup is already showing doesn't move it.
        hideProgress()
        if (parentView == null || popupWindow.isShowing) {
            return
        }
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0)
    }

    fun dismiss() {
        hideProgress()
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    private fun delete(packageName: String) {
        onDeleteStart()
        // The deletion runs on the IO scheduler. In doFinally, onDeleteEnd runs and then dismiss,
        // whether the work succeeds, fails or is disposed.
        Observable.fromCallable(AppDeleteCallable(packageName))
                .subscribeOn(ThreadPlugins.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { this.onDeleteEnd().apply { dismiss() } }
                .subscribe(DeleteObserver())
    }

    private fun onDeleteStart() {
        showProgress("正在删除应用, 请稍后...")
        if (callback != null) {
            callback!!.onDeleteStart()
        }
    }

    private fun onDeleteEnd() {
        hideProgress()
        if (callback != null) {
            callback!!.onDeleteEnd()
        }
    }

    internal fun clear(packageName: String) {
        onClearStart()
        // Same flow as delete, but a Single carries the single result or error to
        // MySingleObserver.
        Single.fromCallable(AppClearCallable(packageName))
                .subscribeOn(ThreadPlugins.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { this.onClearEnd().apply { dismiss() } }
                .subscribe(MySingleObserver())
    }

    private fun onClearStart() {
        showProgress("正在清除数据, 请稍后...")
        if (callback != null) {
            callback!!.onClearStart()
        }
    }

    private fun onClearEnd() {
        hideProgress()
        if (callback != null) {
            callback!!.onClearEnd()
        }
    }
}
