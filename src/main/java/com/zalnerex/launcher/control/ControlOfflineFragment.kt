/*
 * Shows the offline screen of the control page and retries loading through the shared
 * ControlViewModel when the refresh view is tapped.
 */
package com.zalnerex.launcher.control

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.util.ext.obtainViewModel

class ControlOfflineFragment : AbsFragment() {
    private lateinit var viewModel: ControlViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model is obtained before the view exists, so the click handler set in
        // onViewCreated can use it.
        viewModel = obtainViewModel(ControlViewModel::class.java)
        return inflater.inflate(R.layout.control_offline_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.controlOfflineRefresh).setOnClickListener { viewModel.load() }
    }
}
