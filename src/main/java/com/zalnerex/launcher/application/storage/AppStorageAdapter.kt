/*
 * Binds a list of AppStorage entries to rows of app_storage_item; setDataList swaps the whole list
 * and redraws all rows. A click on a row starts AppDetailActivity with the entry's package name as
 * the PACKAGE_NAME extra.
 */
package com.zalnerex.launcher.application.storage

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalnerex.launcher.application.R
import com.zalnerex.launcher.application.detail.AppDetailActivity
import com.zalnerex.launcher.common.data.entity.AppStorage
import com.zalnerex.launcher.common.util.FormatUtil

/**
 * One row per app: name, used space and clearable space ("统计中" while the scan runs). A row opens the app's
 * storage detail.
 */
class AppStorageAdapter(private val context: Context, dataList: List<AppStorage>?) :
        RecyclerView.Adapter<AppStorageAdapter.Holder>() {

    /**
     * Null becomes an empty list, so getItemCount and onBindViewHolder never see null.
     */
    private var dataList: List<AppStorage> = dataList ?: emptyList()

    fun setDataList(dataList: List<AppStorage>?) {
        this.dataList = dataList ?: emptyList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.app_storage_item, parent, false))
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val storage = dataList[position]
        // Falls back to the package name when no label was stored.
        holder.name.text = storage.appName ?: storage.packageName
        if (storage.searching) {
            holder.used.text = "统计中"
            // The clearable text is emptied so that a recycled row keeps no old figure.
            holder.clear.text = ""
        } else {
            holder.used.text = FormatUtil.toByteUnit(storage.usedSpace)
            holder.clear.text = "可清理 " + FormatUtil.toByteUnit(storage.enableCleanSpace)
        }
        // The listener is set on every bind, so a recycled row opens the entry it now shows.
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, AppDetailActivity::class.java)
                    .putExtra(AppDetailActivity.PACKAGE_NAME, storage.packageName))
        }
    }

    /**
     * Looks up the three text views once per row view rather than on each bind.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.appStorageItemName)
        val used: TextView = view.findViewById(R.id.appStorageItemUsed)
        val clear: TextView = view.findViewById(R.id.appStorageItemClear)
    }
}
