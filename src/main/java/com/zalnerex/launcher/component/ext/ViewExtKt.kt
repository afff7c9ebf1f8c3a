/*
 * Adds a click listener that drops rapid repeat clicks, and a data-binding adapter that passes
 * items to a BaseRecyclerAdapter.
 */
@file:JvmName("ViewExtKt")

package com.zalnerex.launcher.component.ext

import android.databinding.BindingAdapter
import android.support.v7.widget.RecyclerView
import android.view.View

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter

fun View.onClick(block: (View) -> Unit) = setOnClickListener {
    val now = System.currentTimeMillis()
    // The timestamp is shared by every view, so a click anywhere blocks all views for the gap. For
    // example, with the last click at 1000, a click at 1400 is dropped and one at 1600 runs. A
    // negative gap, after the clock moves back, also lets the click through.
    if (now - ViewExt.lastClickTime > ViewExt.MIN_INTERVAL || now - ViewExt.lastClickTime < 0) {
        ViewExt.lastClickTime = now
        block(it)
    }
}


@BindingAdapter("app:items")
fun <V> RecyclerView.setData(items: Collection<V>?) {
    // Any other adapter, or no adapter, is ignored, and null items are passed on unchanged.
    if (this.adapter is BaseRecyclerAdapter<*, *>)
        (this.adapter as BaseRecyclerAdapter<V, *>).setDataList(items)
}
