/*
 * Draws one dot per PIN place and marks the dots for the digits already typed as selected, so the
 * drawable's selected state shows progress.
 */
package com.zalnerex.launcher.applock.unlock

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import com.zalnerex.launcher.application.R

/**
 * The PIN's digit places: one dot per place, filled for each digit entered so far.
 */
class UnlockPasswordAdapter(private val passwordLength: Int) : RecyclerView.Adapter<UnlockPasswordAdapter.DotHolder>() {

    private var inputLength = 0

    /**
     * Rebinds every dot: with passwordLength 4 and length 2, dots 0 and 1 are selected and dots 2
     * and 3 are not.
     */
    fun setInputLengthAndRefresh(length: Int) {
        inputLength = length
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DotHolder {
        val size = (parent.resources.displayMetrics.density * 16).toInt()
        val dot = ImageView(parent.context)
        // Each dot is 16 density units high and twice that wide.
        dot.layoutParams = RecyclerView.LayoutParams(size * 2, size)
        dot.setImageResource(R.drawable.app_lock_pin_dot)
        return DotHolder(dot)
    }

    override fun onBindViewHolder(holder: DotHolder, position: Int) {
        holder.itemView.isSelected = position < inputLength
    }

    override fun getItemCount() = passwordLength

    class DotHolder(view: ImageView) : RecyclerView.ViewHolder(view)
}
