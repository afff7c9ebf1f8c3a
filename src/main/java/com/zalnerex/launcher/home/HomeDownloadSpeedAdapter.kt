/*
 * Shows download-speed entries as rows in a list: each entry's key and value are joined by a
 * middle dot into one text line, and every row except the last gets a divider. The base adapter is
 * given the row layout id, a holder factory and the binding callback, and it owns the data list
 * that the divider check reads.
 */
package com.zalnerex.launcher.home

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter

class HomeDownloadSpeedAdapter(context: Context, datas: List<Map.Entry<String, String>>) : BaseRecyclerAdapter<Map.Entry<String,String>, HomeDownloadSpeedAdapter.HomeDownloadSpeedHolder>(context, datas) {

    override fun createViewHolder(convertView: View): HomeDownloadSpeedHolder {
        return HomeDownloadSpeedHolder(convertView)
    }

    override fun onBindView(holder: HomeDownloadSpeedHolder, value: Map.Entry<String, String>, position: Int) {
        // For example, an entry with key "app" and value "1MB/s" is shown as "app·1MB/s".
        val line = "${value.key}·${value.value}"
        holder.appSpeed.text = line
        // no divider below the last item
        holder.divider.visibility = if(position >= getDataList().size - 1) View.GONE else View.VISIBLE
    }

    override fun getViewLayoutId(): Int = R.layout.home_download_speed_item

    /**
     * Looks up the text view and the divider once for each inflated row, so binding only has to
     * set their text and visibility.
     */
    class HomeDownloadSpeedHolder constructor(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val appSpeed: TextView = itemview.findViewById(R.id.homeDownloadSpeedTv)
        val divider: View = itemview.findViewById(R.id.homeDownloadSpeedDivider)
    }
}
