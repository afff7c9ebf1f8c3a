/*
 * Shows the curfew setting from the shared ControlViewModel and lets the user edit it in a time
 * picker dialog. Tapping the time view asks the view model for the control policy. When
 * curfewTimeRange then emits, a picker is built from that range, and confirming hands the chosen
 * times to modifyCurfew.
 */
package com.zalnerex.launcher.control

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.data.entity.ControlPolicy
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.widget.TimePickerWidget
import com.zalnerex.launcher.component.pop.PopUtil
import com.zalnerex.launcher.control.databinding.ControlCurfewFragBinding

/**
 * 宵禁
 */
class ControlCurfewFragment : AbsFragment() {

    private lateinit var dataBinding: ControlCurfewFragBinding
    private lateinit var viewModel: ControlViewModel
    private var timePickerWidget: TimePickerWidget? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = ControlCurfewFragBinding.inflate(inflater, container, false)
        // Setting the lifecycle owner lets the binding's layout expressions follow LiveData from
        // the view model.
        dataBinding.lifecycleOwner = this
        viewModel = obtainViewModel(ControlViewModel::class.java).apply {
            //宵禁设置
            curfewTimeRange.observe(this@ControlCurfewFragment, Observer { showCurfewTimePicker(it) })
        }
        dataBinding.viewModel = this.viewModel
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.controlCurfewTime).setOnClickListener {
            // A null loading flag counts as not loading, but a null controlAuth blocks the
            // request, so a tap does nothing until authorization is explicitly true.
            if (viewModel.dataLoading.get() != true && viewModel.controlAuth.get() == true) {
                viewModel.reqControlPolicy()
            }
        }
        this.view!!.findViewById<TextView>(R.id.controlCurfewTimeTag).setOnClickListener { PopUtil.getForbiddenExplain(it) }
    }

    private fun showCurfewTimePicker(timeRange: ControlPolicy.CurfewTimeRange?) {
        // The click event is recorded on every emission, including a null range that opens no
        // dialog.
        BuryDetail.onClick("10140")
        if (timeRange != null) {
            // Dismissing the previous picker first keeps repeated emissions from stacking dialogs.
            timePickerWidget?.dismiss()
            timePickerWidget = TimePickerWidget.Builder()
                .title("设置时间")
                .checkTimeRange(false)
                .apply {
                    // When the view model returns an array, elements 0 and 1 become the bounds; a
                    // null array leaves the builder unchanged.
                    viewModel.getCurfewTimeArray()?.apply {
                        beginAt(this[0])
                        endAt(this[1])
                    }
                }
                .startPicker(timeRange.beginTimeStr, "23:59")
                .endPicker("00:00", timeRange.endTimeStr)
                .build(activity, object : TimePickerWidget.TimePickerListener {
                    override fun onSure(dialog: Dialog, startTime: Long, endTime: Long) {
                        viewModel.modifyCurfew(startTime, endTime)
                        dialog.dismiss()
                    }

                    override fun onCancel() {}
                })
            timePickerWidget?.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps the dialog from outliving the view it was opened over.
        timePickerWidget?.dismiss()
    }
}
