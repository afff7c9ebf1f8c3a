/*
 * On click, calls LocationHelper.start; it is the counterpart of StopLocationClickListener in the
 * same debug group.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.component.location.LocationHelper

internal object StartLocationClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        LocationHelper.start()
    }
}
