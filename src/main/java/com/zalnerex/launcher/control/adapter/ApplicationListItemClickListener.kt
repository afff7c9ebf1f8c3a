/*
 * Handles a tap on an application row by moving the adapter's choice to that row, redrawing both
 * the old and the new row, and passing the row's item to the choice callback.
 */
package com.zalnerex.launcher.control.adapter

import android.view.View

internal class ApplicationListItemClickListener constructor(
        private val holder: ApplicationListAdapter.ApplicationListViewHolder,
        private val adapter: ApplicationListAdapter
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (holder.adapterPosition != adapter.choiceIndex) {
            val oldChoice = adapter.choiceIndex
            adapter.choiceIndex = holder.adapterPosition
            adapter.notifyItemChanged(oldChoice)
            adapter.notifyItemChanged(holder.adapterPosition)
            adapter.onChoiceListener?.let { it(adapter.dataList[holder.adapterPosition]) }
        }
    }
}
