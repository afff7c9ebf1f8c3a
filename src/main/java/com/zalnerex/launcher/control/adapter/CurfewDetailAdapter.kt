/*
 * Lists curfew entries, with each row showing the class name and the begin-to-end time span
 * formatted by ConflictViewModel.getTimeRegion. This class supplies only the layout id, the holder
 * factory and the per-row binding; item storage and inflation come from BaseRecyclerAdapter.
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

class CurfewDetailAdapter(context: Context, list: List<ControlDetailEntity.FullCurfewsBean>) :
        BaseRecyclerAdapter<ControlDetailEntity.FullCurfewsBean, CurfewDetailAdapter.CurfewDetailViewHolder>(context, list){
    override fun getViewLayoutId() = R.layout.control_item_curfew_detail

    override fun createViewHolder(convertView: View) = CurfewDetailViewHolder(convertView)

    override fun onBindView(holder: CurfewDetailViewHolder, value: ControlDetailEntity.FullCurfewsBean, position: Int) {
        holder.tvClassName.text = value.className
        holder.tvTime.text = ConflictViewModel.getTimeRegion(value.beginTime, value.endTime)
    }

    class CurfewDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are looked up once per holder, so binding only sets their text.
         */
        val tvClassName = view.findViewById<TextView>(R.id.controlMoreClassTv)
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
    }
}
