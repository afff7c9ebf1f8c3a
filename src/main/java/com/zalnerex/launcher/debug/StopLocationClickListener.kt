/*
 * On click, calls LocationHelper.stop, the counterpart of StartLocationClickListener; the clicked
 * view is ignored.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.component.location.LocationHelper

internal object StopLocationClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        LocationHelper.stop()
    }
}
