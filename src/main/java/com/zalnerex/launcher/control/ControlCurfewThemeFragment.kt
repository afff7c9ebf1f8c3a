/*
 * Inflates a fixed curfew layout without attaching it, leaving that to the fragment manager. It
 * keeps no state and binds no data.
 */
package com.zalnerex.launcher.control

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalnerex.launcher.R

/**
 * The home background during the night curfew.
 */
class ControlCurfewThemeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.control_curfew_theme_frag, container, false)
    }
}
