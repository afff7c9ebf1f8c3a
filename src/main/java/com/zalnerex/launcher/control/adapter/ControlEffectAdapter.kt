/*
 * Turns each affecting period's begin and end times into one text through
 * ConflictViewModel.getTimeRegion. That text is shown in a cell inflated from control_effect_item,
 * and the list is fixed at construction.
 */
package com.zalnerex.launcher.control.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.common.data.entity.ControlDetailEntity
import com.zalnerex.launcher.control.R
import com.zalnerex.launcher.control.conflict.ConflictViewModel

/**
 * The periods in force for a student, one span per cell.
 */
class ControlEffectAdapter(context: Context, list: List<ControlDetailEntity.AffectPeriodsBean>) :
        BaseRecyclerAdapter<ControlDetailEntity.AffectPeriodsBean, ControlEffectAdapter.EffectHolder>(context, list) {

    override fun getViewLayoutId() = R.layout.control_effect_item

    override fun createViewHolder(view: View) = EffectHolder(view)

    override fun onBindView(holder: EffectHolder, data: ControlDetailEntity.AffectPeriodsBean, position: Int) {
        // The adapter has no formatting of its own. A change to how the time spans read belongs in
        // getTimeRegion.
        holder.tvEffectTime.text = ConflictViewModel.getTimeRegion(data.beginTime, data.endTime)
    }

    class EffectHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvEffectTime: TextView = view.findViewById(R.id.tvEffectTime)
    }
}
