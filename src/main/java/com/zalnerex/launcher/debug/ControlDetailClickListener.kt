package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.model.ModelFactory

/**
 * "获取管控": reads the class control again and applies it.
 */
internal object ControlDetailClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ModelFactory.getControlModel().startControlMode()
    }
}
