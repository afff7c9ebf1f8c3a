/*
 * Lists the device's accessories using the device table's row layout. Each FittingsInfo puts its
 * name in the label and its count, prefixed with "×", in the value, so a count of 2 shows "×2".
 * Each holder looks up its two text views once per row view.
 */
package com.zalnerex.launcher.user.signature.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.user.signature.FittingsInfo

/**
 * The accessories of the device: name and count.
 */
class SignatrueFittingsAdapter(context: Context, data: Collection<FittingsInfo>) :
        BaseRecyclerAdapter<FittingsInfo, SignatrueFittingsAdapter.FittingsHolder>(context, data) {

    /**
     * Reuses the device table's row, which is why the holder looks up the same tvLabel and tvValue
     * ids.
     */
    override fun getViewLayoutId() = R.layout.item_signature_device_info

    override fun createViewHolder(convertView: View) = FittingsHolder(convertView)

    override fun onBindView(holder: FittingsHolder, value: FittingsInfo, position: Int) {
        // A null name shows an empty label.
        holder.tvLabel.text = value.name
        // The count is written as text after "×"; 0 shows as "×0".
        holder.tvValue.text = "×${value.count}"
    }

    class FittingsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLabel: TextView = itemView.findViewById(R.id.tvLabel)
        val tvValue: TextView = itemView.findViewById(R.id.tvValue)
    }
}
