/*
 * Shows and edits the time periods set for one app within a class. The launch extras go to
 * AppPeriodViewModel, and the screen then reacts to its LiveData: loading progress, error
 * messages, a permitted time range that opens the picker, control-auth changes passed to the
 * adapter, and a status page. Confirming the picker calls addOrModifyPeriodTime with the current
 * modifyPeriods. Conflicts reported through onConflictListener open a dialog listing students. The
 * EventBus registration made in init is removed in onDestroy, and any open dialogs are dismissed
 * there.
 */
package com.zalnerex.launcher.control.period

import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.data.entity.ClassEntity
import com.zalnerex.launcher.common.data.entity.ControlEntity
import com.zalnerex.launcher.common.data.entity.ControlPolicy
import com.zalnerex.launcher.common.data.entity.ControlResponseEntity
import com.zalnerex.launcher.common.event.ControlAuthEvent
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.widget.TimePickerWidget
import com.zalnerex.launcher.common.widget.TransItemDecoration
import com.zalnerex.launcher.common.widget.UnusualStatusFragment
import com.zalnerex.launcher.common.widget.refresh.PullToRefreshView
import com.zalnerex.launcher.control.R
import com.zalnerex.launcher.control.adapter.ConflictAdapter
import com.zalnerex.launcher.control.adapter.PeriodAdapter
import com.zalnerex.launcher.control.conflict.ChoiceStudentActivity
import com.zalnerex.launcher.control.databinding.ControlAppPeriodSettingActBinding

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 时间段配置页
 */
class ControlAppPeriodSettingActivity : AbsActivity() {

    /**
     * Extra keys shared by startForResult and init; both sides must use the same constants for the
     * extras to be read back.
     */
    companion object {
        private const val APP_NAME = "app_name"
        private const val PACKAGE_NAME = "package_name"
        private const val CLASS_ENTITY = "class_entity"
        private const val CONTORL_AUTH = "control_auth"

        /**
         * Packs the arguments as extras and starts this screen with request code 0, so the caller
         * receives its result in onActivityResult under that code.
         */
        fun startForResult(
            activity: Activity,
            appName: String,
            packageName: String,
            classEntity: ClassEntity,
            controlAuth: Boolean
        ) {
            val intent = Intent(activity, ControlAppPeriodSettingActivity::class.java)
            intent.putExtra(
                    APP_NAME, appName
            )
            intent.putExtra(
                    PACKAGE_NAME, packageName
            )
            intent.putExtra(
                    CLASS_ENTITY, classEntity
            )
            intent.putExtra(
                    CONTORL_AUTH, controlAuth
            )
            activity.startActivityForResult(intent, 0)
        }

    }

    private lateinit var viewModel: AppPeriodViewModel
    private lateinit var dataBinding: ControlAppPeriodSettingActBinding

    private var adapter: PeriodAdapter? = null
    private var timePickerWidget: TimePickerWidget? = null
    private var conflictDialog: Dialog? = null

    override fun getStatusBarColor(): Int = R.color.color_white

    override fun init(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.control_app_period_setting_act)
        dataBinding.lifecycleOwner = this
        viewModel = obtainViewModel(AppPeriodViewModel::class.java)
        val appName = intent.getStringExtra(APP_NAME)
        val packageName = intent.getStringExtra(PACKAGE_NAME)
        val classEntity = intent.getParcelableExtra<ClassEntity>(CLASS_ENTITY)
        // A missing flag defaults to false, meaning no control authorization.
        val controlAuth = intent.getBooleanExtra(CONTORL_AUTH, false)
        // The view model receives the launch extras before any observer or load below can run.
        viewModel.init(appName, packageName, classEntity, controlAuth)
        viewModel.dataLoading.observe(this, Observer { progress(it) })
        viewModel.errorMessage.observe(this, Observer { showErrorDialog(it) })
        viewModel.periodTimeRange.observe(this, Observer { showTimePicker(it) })
        // A null value is treated as false, and the safe call skips the update while adapter is
        // still null.
        viewModel.controlAuth.observe(this, Observer { adapter?.setHasControlAuth(it ?: false) })
        //有异常状态时显示状态页，并替换提示文案
        viewModel.unusualStatus.observe(this, Observer {
            if (it != null) {
                findViewById<FrameLayout>(R.id.controlFlFindNothing).visibility = View.VISIBLE
                // If no fragment is found at that id, only the container's visibility changes.
                supportFragmentManager.findFragmentById(R.id.controlFragmentUnusual)?.run {
                    val fragment = this as UnusualStatusFragment
                    fragment.setUi(it.apply {
                        // Changes the status object's text in place before it reaches setUi,
                        // swapping one quoted label for another; null text is left alone.
                        text?.let { t -> text = t.replace("「课时设置」", "「添加课时」") }
                    })
                }
            } else {
                findViewById<FrameLayout>(R.id.controlFlFindNothing).visibility = View.GONE
            }
        })
        dataBinding.viewModel = viewModel
        // Receives the conflicting students and the period that caused the conflict; onDestroy
        // clears this listener so the view model no longer holds the activity.
        viewModel.onConflictListener = { list, periodsBean ->
            showConflictDialog(list, periodsBean)
        }

        findViewById<Toolbar>(R.id.controlAppPeriodSettingToolbar).setNavigationOnClickListener { onBackPressed() }

        findViewById<RecyclerView>(R.id.controlAppPeriodSettingRecyclerView).apply {
            addItemDecoration(TransItemDecoration())
            layoutManager = LinearLayoutManager(context)
            // Also kept in the adapter field so that control-auth updates and onDestroy can reach
            // it.
            adapter = PeriodAdapter(context, viewModel.appPeriodList, viewModel).also {
                this@ControlAppPeriodSettingActivity.adapter = it
            }
        }

        findViewById<PullToRefreshView>(R.id.controlAppPeriodSettingRefreshLayout).run {
            setOnRefreshListener { viewModel.loadAppPeriod() }
            // post delays the first load until the refresh view has been attached; pull-to-refresh
            // runs the same load again.
            post { viewModel.loadAppPeriod() }
        }
    }

    /**
     * Clearing modifyPeriods makes the next picker confirmation an add rather than an edit; the
     * picker itself opens only when periodTimeRange emits a non-null range.
     */
    fun addPeriod(view: View) {
        viewModel.apply {
            modifyPeriods = null
            reqControlPolicy()
        }
    }

    /**
     * The start and end pickers are both bounded by the same policy range. When modifyPeriods is
     * set, the title changes and the picker opens at that period's times. onSure then passes the
     * period back so the view model edits it instead of adding a new one.
     */
    private fun showTimePicker(timePeriod: ControlPolicy.PeriodsTimeRange?) {
        if (timePeriod != null) {
            val builder = TimePickerWidget.Builder().startPicker(timePeriod.beginTimeStr, timePeriod.endTimeStr).endPicker(timePeriod.beginTimeStr, timePeriod.endTimeStr)
            viewModel.modifyPeriods?.let {
                builder.title("修改课时")
                builder.beginAt(it.beginTime).endAt(it.endTime)
            }
            builder.build(this, object : TimePickerWidget.TimePickerListener {
                override fun onSure(dialog: Dialog, start: Long, end: Long) {
                    viewModel.addOrModifyPeriodTime(viewModel.modifyPeriods, start, end)
                    dialog.dismiss()
                }

                override fun onCancel() {
                }
            }).also { timePickerWidget = it }.show()
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press a button. Confirm calls
     * modifyPeriodStatus with the conflicting period and the arguments 0 and 1. The detail link
     * opens student choice for this class and leaves the dialog open.
     */
    private fun showConflictDialog(list: List<ControlResponseEntity.StuListBean>, periodsBean: ControlEntity.PeriodsBean) {
        var dialog = Dialog(this, com.zalnerex.launcher.common.R.style.TransparentDialog).also { conflictDialog = it }
        val view = View.inflate(this, R.layout.control_conflict_list_dialog, null)
        dialog.setCancelable(false)
        dialog.setContentView(view)
        view.findViewById<RecyclerView>(R.id.rvContent).let {
            // Lays out the conflicting students in three columns.
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = ConflictAdapter(this, list)
        }
        val tvSure = view.findViewById<TextView>(R.id.tvSure)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvLookOverDetail = view.findViewById<TextView>(R.id.tvLookOverDetail)
        // Assigning flags replaces all of the paint's existing flags, so the next line turns
        // anti-aliasing back on.
        tvLookOverDetail.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvLookOverDetail.paint.isAntiAlias = true
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvSure.setOnClickListener {
            viewModel.modifyPeriodStatus(periodsBean, 0, 1)
            dialog.dismiss()
        }
        tvLookOverDetail.setOnClickListener {
            ChoiceStudentActivity.skipToThis(this, viewModel.classEntity.classId)
        }
        dialog.show()
    }

    /**
     * Removes the listener and the EventBus subscription and dismisses any open dialogs so none
     * outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.onConflictListener = null
        EventBus.getDefault().unregister(this)
        adapter?.dismiss()
        timePickerWidget?.dismiss()
        conflictDialog?.dismiss()
    }

    /**
     * Delivered on the main thread, so controlAuth is set there directly; any event other than
     * TRUE revokes authorization.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authChange(event: ControlAuthEvent) {
        if (event == ControlAuthEvent.TRUE) {
            viewModel.controlAuth.set(true)
        } else {
            viewModel.controlAuth.set(false)
        }
    }
}
