/*
 * Groups an optional launcher line and micro line under a name and adds their views to a layout,
 * launcher first, skipping any line left null.
 */
package com.zalnerex.launcher.config

import android.view.ViewGroup

class NetworkLineScheme(val name: String) {

    fun addView(layout: ViewGroup, editable: Boolean = false) {
        launcherLine?.let {
            layout.addView(it.createNetworkLineView(layout.context, editable))
        }
        microLine?.let {
            layout.addView(it.createNetworkLineView(layout.context, editable))
        }
    }

    var launcherLine: NetworkLine? = null
    var microLine: NetworkLine? = null
}
