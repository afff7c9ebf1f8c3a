/*
 * Shows the offline error layout and forwards taps on its refresh text view to whatever
 * onClickListener the host page has set.
 */
package com.zalnerex.launcher.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalnerex.launcher.common.R

class BaseOfflineFragment : AbsFragment() {

  /**
   * Set by the page that shows this fragment; while null, a tap on refresh does nothing.
   */
  var onClickListener: View.OnClickListener? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.base_error_offline_frag, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The lambda reads onClickListener at tap time, so a listener assigned or replaced after the
    // view is created still takes effect.
    requireView().findViewById<TextView>(R.id.tvBaseOfflineRefresh)
        .setOnClickListener { v: View -> onClickListener?.onClick(v) }
  }
}
