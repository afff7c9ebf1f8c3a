/*
 * Binds each control mode entity to a row showing its name, description and a checkbox that marks
 * the mode in use. Tapping a row whose mode is not in use sends that mode's planId to the view
 * model's modifyControlModel. The row of the mode in use gets no click listener, and the divider
 * under the last row is hidden.
 */
package com.zalnerex.launcher.control.setting

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.common.data.entity.ControlModeEntity
import com.zalnerex.launcher.control.R

class ControlModeAdapter(
    context: Context, dataList: Collection<ControlModeEntity>?,
    val viewModel: ControlSettingViewModel
) : BaseRecyclerAdapter<ControlModeEntity, ControlModeAdapter.ControlModeHolder>(
    context, dataList) {

    override fun getViewLayoutId() = R.layout.control_mode_item

    override fun createViewHolder(convertView: View) = ControlModeHolder(convertView)

    override fun onBindView(holder: ControlModeHolder, value: ControlModeEntity, position: Int) {
        // Holders are recycled, so the listener from an earlier binding is cleared first;
        // otherwise a row now showing the mode in use could still trigger a change.
        holder.itemView.setOnClickListener(null)
        holder.controlModeName.text = value.name
        holder.controlModeStatus.isChecked = value.isUsing
        holder.controlModeDesc.text = value.desc

        if (!value.isUsing) {//非当前使用状态
            holder.itemView.setOnClickListener {
                viewModel.modifyControlModel(value.planId)
            }
        }
        //是否隐藏分割线
        if (position == dataList.size - 1) {
            // With three rows, position 2 is the last and hides its divider; INVISIBLE keeps the
            // space the line takes.
            holder.controlModeSplitLine.visibility = View.INVISIBLE
        } else {
            // Set explicitly because a recycled holder may have been the last row before.
            holder.controlModeSplitLine.visibility = View.VISIBLE
        }
    }


    /**
     * 管控模式ViewHolder
     */
    class ControlModeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val controlModeName: TextView = view.findViewById(R.id.controlModeName)
        val controlModeStatus: CheckBox = view.findViewById(R.id.controlModeStatus)
        val controlModeDesc: TextView = view.findViewById(R.id.controlModeDesc)
        val controlModeSplitLine: View = view.findViewById(R.id.controlModeSplitLine)
    }
}
