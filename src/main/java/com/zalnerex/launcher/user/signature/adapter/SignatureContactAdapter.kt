/*
 * Lists strings as tappable rows and keeps one chosen position. A tap in createViewHolder moves
 * choiced to the tapped row and rebinds the old and new rows. onBindView then marks only the
 * chosen row as selected, and the new position goes to the listener set through
 * setOnItemClickListener.
 */
package com.zalnerex.launcher.user.signature.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter
import com.zalnerex.launcher.user.R

/**
 * The forms of address to pick from; [choiced] is the picked position (-1 while none).
 */
class SignatureContactAdapter(context: Context, data: Collection<String>) :
        BaseRecyclerAdapter<String, SignatureContactAdapter.SignatureContactHolder>(context, data) {

    var choiced = -1
        private set
    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun getViewLayoutId() = R.layout.item_signature_contact

    override fun createViewHolder(convertView: View): SignatureContactHolder {
        val holder = SignatureContactHolder(convertView)
        holder.tvContact.setOnClickListener {
            val old = choiced
            // Example: with row 1 chosen, a tap on row 3 sets choiced to 3 and rebinds rows 1 and
            // 3, which clears one row and selects the other.
            choiced = holder.adapterPosition
            notifyItemChanged(old)
            notifyItemChanged(choiced)
            onItemClickListener?.invoke(choiced)
        }
        return holder
    }

    override fun onBindView(holder: SignatureContactHolder, value: String, position: Int) {
        holder.tvContact.text = value
        holder.tvContact.isSelected = position == choiced
    }

    class SignatureContactHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContact: TextView = itemView.findViewById(R.id.tvContact)
    }
}
