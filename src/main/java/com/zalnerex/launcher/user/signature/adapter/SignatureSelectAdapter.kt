/*
 * Lists candidate strings with one selected position and a tip that only row 0 can show. Taps on a
 * row's text or tip go to listener objects that get the holder and this adapter. selectItem moves
 * the selection, drops the tip when the pick came from the tip, and rebinds the old and new rows
 * so onBindView redraws them.
 */
package com.zalnerex.launcher.user.signature.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.user.R

/**
 * Candidate characters to pick from; the first row may carry a tip until it is tapped away.
 */
class SignatureSelectAdapter(context: Context, data: Collection<String>) :
        BaseRecyclerAdapter<String, SignatureSelectAdapter.SignatureSelectHolder>(context, data) {

    var isShowTip = true
    var selected = -1
        private set

    override fun getViewLayoutId() = R.layout.item_signature_select

    override fun createViewHolder(convertView: View): SignatureSelectHolder {
        val holder = SignatureSelectHolder(convertView)
        holder.tvSelect.setOnClickListener(SignatureSelectClickListener(holder, this))
        holder.tvTip.setOnClickListener(SignatureSelectTipListener(holder, this))
        return holder
    }

    override fun onBindView(holder: SignatureSelectHolder, value: String, position: Int) {
        holder.tvSelect.text = value
        holder.tvSelect.isSelected = position == selected
        // The tip shows only when isShowTip is set and the row is position 0. Once selectItem
        // clears isShowTip, row 0 hides the tip on its next bind.
        holder.tvTip.visibility = if (isShowTip && position == 0) View.VISIBLE else View.GONE
    }

    /**
     * @param isFromTip whether the pick came from the tip row
     */
    fun selectItem(position: Int, isFromTip: Boolean) {
        val old = selected
        selected = position
        if (isFromTip) {
            isShowTip = false
        }
        // Rebinding the previous row clears its selected state, and rebinding position draws the
        // new one.
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    class SignatureSelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSelect: TextView = itemView.findViewById(R.id.tvSelect)
        val tvTip: TextView = itemView.findViewById(R.id.tvTip)
    }
}
