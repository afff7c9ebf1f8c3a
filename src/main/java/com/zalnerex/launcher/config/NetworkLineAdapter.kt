/*
 * Binds each preset scheme to a list row that shows a numbered name button with the scheme's lines
 * read-only beneath it. Tapping the button hands the scheme to the view model's selectScheme, and
 * the activity then shows it as the editable current scheme.
 */
package com.zalnerex.launcher.config

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.component.ext.onClick

class NetworkLineAdapter(context: Context, list: Collection<NetworkLineScheme>?,
                         val viewModel: NetworkLineViewModel) :
        BaseRecyclerAdapter<NetworkLineScheme, NetworkLineAdapter.NetworkLineItemHolder>(context, list) {

    override fun onBindView(holder: NetworkLineItemHolder, value: NetworkLineScheme, position: Int) {
        // Positions start at zero, so the first row reads as number 1.
        holder.networkLineSchemeName.text = "方案 ${position + 1} : ${value.name}"
        holder.networkLineSchemeName.onClick {
            viewModel.selectScheme(value)
        }
        // A recycled holder still carries the previous scheme's line views, so they are removed
        // before the new ones are added.
        holder.networkLineSchemeDetailLayout.removeAllViews()
        value.addView(holder.networkLineSchemeDetailLayout)
    }

    override fun createViewHolder(view: View): NetworkLineItemHolder {
        return NetworkLineItemHolder(view)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.network_line_scheme_item
    }

    inner class NetworkLineItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val networkLineSchemeName: Button = itemView.findViewById(R.id.networkLineSchemeName)
        val networkLineSchemeDetailLayout: LinearLayout = itemView.findViewById(R.id.networkLineSchemeDetailLayout)
    }
}
