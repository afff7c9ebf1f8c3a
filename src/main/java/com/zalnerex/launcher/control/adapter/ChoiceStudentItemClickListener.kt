/*
 * Forwards a tap on a student row to the adapter's click callback with that row's item, without
 * tracking any chosen row.
 */
package com.zalnerex.launcher.control.adapter

import android.view.View

internal class ChoiceStudentItemClickListener (
        private val holder: ChoiceStudentAdapter.ChoiceStudentViewHolder,
        private val adapter: ChoiceStudentAdapter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClickListener?.let { it(adapter.dataList[holder.adapterPosition]) }
    }
}
