/*
 * Binds ConfigProperty items to checkbox rows in a RecyclerView. Each toggle writes the new state
 * into the item and hands it straight to the view model.
 */
package com.zalnerex.launcher.config

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter

class ConfigPropertyAdapter(context: Context, list: Collection<ConfigProperty>?, val viewModel: ConfigViewModel)
    : BaseRecyclerAdapter<ConfigProperty, ConfigPropertyAdapter.PropertyItemHolder>(context, list) {

    override fun onBindView(holder: PropertyItemHolder, value: ConfigProperty, position: Int) {
        // The old listener is removed before isChecked is set. Otherwise, on a recycled holder,
        // the listener of the previous item would fire and save the wrong property.
        holder.itemConfigEnableCb.setOnCheckedChangeListener(null)
        holder.itemConfigEnableCb.isChecked = value.isEnable
        holder.itemConfigEnableCb.setOnCheckedChangeListener { _, isChecked ->
            value.isEnable = isChecked
            viewModel.saveProperty(value)
        }
        holder.itemConfigNameTv.text = value.propertyName
    }

    override fun createViewHolder(view: View): PropertyItemHolder {
        return PropertyItemHolder(view)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.list_item_config
    }

    inner class PropertyItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemConfigEnableCb: CheckBox = itemView.findViewById(R.id.item_config_enable_cb) as CheckBox
        val itemConfigNameTv: TextView = itemView.findViewById(R.id.item_config_name_tv) as TextView
    }
}
