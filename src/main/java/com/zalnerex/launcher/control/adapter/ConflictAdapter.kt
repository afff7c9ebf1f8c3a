/*
 * Shows each conflicting student's studentName in a cell inflated from control_conflict_item. The
 * adapter keeps no selection and sets no click handling of its own.
 */
package com.zalnerex.launcher.control.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.common.data.entity.ControlResponseEntity
import com.zalnerex.launcher.control.R

/**
 * The students in conflict, one name per cell.
 */
class ConflictAdapter(context: Context, list: List<ControlResponseEntity.StuListBean>) :
        BaseRecyclerAdapter<ControlResponseEntity.StuListBean, ConflictAdapter.ConflictHolder>(context, list) {

    override fun getViewLayoutId() = R.layout.control_conflict_item

    override fun createViewHolder(view: View) = ConflictHolder(view)

    override fun onBindView(holder: ConflictHolder, data: ControlResponseEntity.StuListBean, position: Int) {
        holder.tvConflictStudent.text = data.studentName
    }

    class ConflictHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once when the holder is created. If the id is missing from the layout,
         * findViewById returns null and assigning it to this non-null property throws.
         */
        val tvConflictStudent: TextView = view.findViewById(R.id.tvConflictStudent)
    }
}
