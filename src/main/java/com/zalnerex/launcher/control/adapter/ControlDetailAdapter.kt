/*
 * Shows control periods grouped by class in a single list that mixes two row types. setDatas
 * flattens each map entry into its class-name string followed by its period beans. The runtime
 * type of each item then picks the view type: period beans get the period layout, and any other
 * item gets a class header. Period rows show the time span and an on or off status, and the last
 * period of each group gets extra bottom padding.
 */
package com.zalnerex.launcher.control.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.xh.view.util.DisplayUtil
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.data.entity.ControlDetailEntity
import com.zalnerex.launcher.control.R
import com.zalnerex.launcher.control.conflict.ConflictViewModel

class ControlDetailAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val firstPositionList = mutableListOf<Int>()
    /**
     * Flat list of String headers and FullPeriodsBean rows in entry order; all positions and view
     * types are read from it.
     */
    private val datas = mutableListOf<Any>()

    constructor(list: List<Map.Entry<String, List<ControlDetailEntity.FullPeriodsBean>>>) : this() {
        this.setDatas(list)
    }

    // 1: period row, 2: class name header
    override fun getItemViewType(position: Int): Int {
        return if (datas[position] is ControlDetailEntity.FullPeriodsBean) 1 else 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            ControlDetailViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.control_detail_item, parent, false))
        } else {
            ControlDetailViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.control_detail_item2, parent, false))
        }
    }

    override fun getItemCount() = datas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = datas[position]
        if (holder is ControlDetailViewHolder) {
            // A holder whose item is of the other type is left unchanged.
            if (entity !is ControlDetailEntity.FullPeriodsBean) return
            holder.tvControlSection.text = ConflictViewModel.getTimeRegion(entity.beginTime, entity.endTime)
            // Status 1 shows the control-on label; any other value shows control-off.
            holder.tvControlStatus.text = if (entity.status == 1) "管控开启" else "管控关闭"

            // Extra bottom spacing after the last period of a class group
            if (position == itemCount - 1 || position < itemCount - 1 && getItemViewType(position + 1) == 2) {
                holder.tvControlSection.setPadding(0, 0, 0, DisplayUtil.dp2px(BaseApplication.mContext, 12f))
            } else {
                holder.tvControlSection.setPadding(0, 0, 0, 0)
            }
        } else if (holder is ControlDetailViewHolder2) {
            if (entity !is String) return
            holder.tvClassName.text = entity
        }
    }


    // Flattens each entry into its class name followed by its periods
    fun setDatas(list: List<Map.Entry<String, List<ControlDetailEntity.FullPeriodsBean>>>?) {
        // A null list is treated as empty, which clears all rows.
        val entries = list ?: ArrayList()
        datas.clear()
        entries.forEach { entry ->
            datas.add(entry.key)
            datas.addAll(entry.value)
        }
        // A full refresh is used because headers and period rows shift together when the grouping
        // changes.
        notifyDataSetChanged()
    }

    class ControlDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvControlSection: TextView = view.findViewById(R.id.tvControlSection)
        val tvControlStatus: TextView = view.findViewById(R.id.tvControlStatus)
    }

    class ControlDetailViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
        val tvClassName: TextView = view.findViewById(R.id.controlMoreClassTv)
    }
}
