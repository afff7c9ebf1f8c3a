/*
 * Binds key/value string entries to rows of the basal_pop_item layout, showing the key as an
 * optional title and the value as the content. BaseRecyclerAdapter drives it through the layout
 * id, holder creation and per-row binding callbacks.
 */
package com.zalnerex.launcher.component.pop

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.component.R

class PopAdapter(
    context: Context,
    datas: List<Map.Entry<String, String>>
) :
    BaseRecyclerAdapter<Map.Entry<String, String>, PopAdapter.PopViewHolder>(context, datas) {
    override fun getViewLayoutId(): Int {
        return R.layout.basal_pop_item
    }

    override fun createViewHolder(convertView: View): PopViewHolder {
        return PopViewHolder(convertView)
    }

    override fun onBindView(
        holder: PopViewHolder,
        value: Map.Entry<String, String>,
        position: Int
    ) {
        // An empty key hides the title. Rows are recycled, so the other branch must reset the
        // visibility, or a title hidden for one entry would stay hidden for the next.
        if (TextUtils.isEmpty(value.key)) {
            holder.basalPopTitle.visibility = View.GONE
        } else {
            holder.basalPopTitle.visibility = View.VISIBLE
            holder.basalPopTitle.text = value.key
        }
        holder.basalPopContent.text = value.value
    }

    /**
     * ViewHolder
     */
    class PopViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val basalPopTitle: TextView = view.findViewById<View>(R.id.basalPopTitle) as TextView
        val basalPopContent: TextView =
            view.findViewById<View>(R.id.basalPopContent) as TextView
    }
}
