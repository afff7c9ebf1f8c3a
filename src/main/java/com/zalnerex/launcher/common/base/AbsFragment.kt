package com.zalnerex.launcher.common.base

import android.support.v4.app.Fragment
import android.view.View
import com.zalnerex.launcher.common.widget.CustomToast

/**
 * Base of the launcher's fragments: [showToast] shows a message as a toast; [requireView] gives the created view.
 */
abstract class AbsFragment : Fragment() {

    open fun showToast(message: String?) {
        if (!message.isNullOrEmpty()) {
            CustomToast.showErrorToast(message)
        }
    }

    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")
    }
}
