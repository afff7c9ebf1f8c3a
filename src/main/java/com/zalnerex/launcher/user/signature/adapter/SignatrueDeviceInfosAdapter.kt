/*
 * Shows the device table with one row per (label, value) pair. getViewLayoutId names the row
 * layout. Each holder looks up its two text views once, and onBindView writes the pair into them
 * for each position.
 */
package com.zalnerex.launcher.user.signature.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.user.R

/**
 * The device table: one row per label and value.
 */
class SignatrueDeviceInfosAdapter(context: Context, data: Collection<Pair<String, String>>) :
        BaseRecyclerAdapter<Pair<String, String>, SignatrueDeviceInfosAdapter.DeviceInfoHolder>(context, data) {

    override fun getViewLayoutId() = R.layout.item_signature_device_info

    override fun createViewHolder(convertView: View) = DeviceInfoHolder(convertView)

    override fun onBindView(holder: DeviceInfoHolder, value: Pair<String, String>, position: Int) {
        // first fills the label and second fills the value, matching the order of pairs in
        // deviceInfos.
        holder.tvLabel.text = value.first
        holder.tvValue.text = value.second
    }

    class DeviceInfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLabel: TextView = itemView.findViewById(R.id.tvLabel)
        /**
         * Both views come from item_signature_device_info; a missing id there would leave this
         * field null.
         */
        val tvValue: TextView = itemView.findViewById(R.id.tvValue)
    }
}
