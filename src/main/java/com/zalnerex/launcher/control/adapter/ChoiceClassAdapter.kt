/*
 * Shows class entities as a single-choice list whose chosen row has its name view marked selected.
 * The choice is held as an index into the list and can be set by a tap or by tryToSetChoice. A tap
 * redraws the previously chosen row and the new one, then reports the tapped entity to the
 * listener even when it was already chosen.
 */
package com.zalnerex.launcher.control.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.common.data.entity.ClassEntity
import com.zalnerex.launcher.control.R

class ChoiceClassAdapter(context: Context, datas: List<ClassEntity>) :
        BaseRecyclerAdapter<ClassEntity, ChoiceClassAdapter.ChoiceClassViewHolder>(context, datas) {
    var onItemSelectedListener: ((entity: ClassEntity) -> Unit)? = null
    /**
     * Index of the chosen row in dataList; -1 means no row is chosen.
     */
    var choicedItem = -1

    fun tryToSetChoice(item: ClassEntity?) {
        if (item == null) return
        // indexOf returns -1 for an entity not in the list, which clears the choice; no rows are
        // notified here, so visible rows keep their old look until they are bound again.
        choicedItem = dataList.indexOf(item)
    }

    override fun getViewLayoutId() = R.layout.control_item_item

    override fun createViewHolder(convertView: View): ChoiceClassViewHolder {

        val holder = ChoiceClassViewHolder(convertView)

        holder.itemView.setOnClickListener {
            val entity = dataList[holder.adapterPosition]
            if (choicedItem != holder.adapterPosition) {
                notifyItemChanged(choicedItem)
                notifyItemChanged(holder.adapterPosition)
                // The index is stored after both notifications, but the rebinds run on a later
                // layout pass, so both rows read the new value.
                choicedItem = holder.adapterPosition
            }
            onItemSelectedListener?.let { it(entity) }
        }
        return holder
    }

    override fun onBindView(holder: ChoiceClassViewHolder, value: ClassEntity, position: Int) {
        holder.tvClassName.text = value.className
        holder.tvClassName.isSelected = choicedItem == position
        // The last row hides its divider so no line is drawn below the list's end.
        if (position == dataList.size - 1) {
            holder.viewDivider.visibility = View.GONE
        } else {
            holder.viewDivider.visibility = View.VISIBLE
        }
    }

    class ChoiceClassViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvClassName: TextView = view.findViewById(R.id.controlMoreClassTv)
        val viewDivider: View = view.findViewById(R.id.controlMoreClassDivider)
    }
}
