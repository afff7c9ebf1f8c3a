/*
 * Inflates the home background layout as the fragment's view.
 */
package com.zalnerex.launcher.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalnerex.launcher.R

/**
 * The normal home background (outside the night curfew).
 */
class HomeBackgroundFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_background_frag, container, false)
    }
}
