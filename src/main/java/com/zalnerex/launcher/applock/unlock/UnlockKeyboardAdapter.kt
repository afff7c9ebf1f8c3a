/*
 * Builds a fixed twelve-key PIN pad from plain TextViews and maps each adapter position to a key.
 * Positions 0 to 8 are the digits 1 to 9, position 9 is clear, 10 is zero and 11 is delete. A
 * click goes straight to the KeyboardListener, and the adapter keeps no input of its own.
 */
package com.zalnerex.launcher.applock.unlock

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.zalnerex.launcher.application.R

/**
 * The PIN keyboard: 1-9, then clear, 0, delete (3 per row).
 */
class UnlockKeyboardAdapter(private val listener: KeyboardListener) : RecyclerView.Adapter<UnlockKeyboardAdapter.KeyHolder>() {

    interface KeyboardListener {

        fun onNumInput(num: Int)

        fun onClear()

        fun onDelete()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyHolder {
        val key = TextView(parent.context)
        // The key height is 56 density units in pixels; at a density of 1.73 this is 96.
        key.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (parent.resources.displayMetrics.density * 56).toInt())
        key.gravity = Gravity.CENTER
        key.textSize = 22f
        key.setTextColor(parent.resources.getColor(R.color.app_lock_text))
        return KeyHolder(key)
    }

    override fun onBindViewHolder(holder: KeyHolder, position: Int) {
        val key = holder.itemView as TextView
        when (position) {
            CLEAR_POSITION -> {
                key.setText(R.string.app_lock_clear)
                key.setOnClickListener { listener.onClear() }
            }
            DELETE_POSITION -> {
                key.setText(R.string.app_lock_delete)
                key.setOnClickListener { listener.onDelete() }
            }
            else -> {
                // Digit keys show position + 1, so position 0 is 1 and position 8 is 9, while
                // position 10 shows 0.
                val num = if (position == ZERO_POSITION) 0 else position + 1
                key.text = num.toString()
                key.setOnClickListener { listener.onNumInput(num) }
            }
        }
    }

    /**
     * The count must cover positions 0 to 11, which the constants below rely on.
     */
    override fun getItemCount() = 12

    class KeyHolder(view: TextView) : RecyclerView.ViewHolder(view)

    companion object {
        private const val CLEAR_POSITION = 9
        private const val ZERO_POSITION = 10
        private const val DELETE_POSITION = 11
    }
}
