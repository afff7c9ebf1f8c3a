/*
 * Stateless singleton listener, attached by DebugPresenter's setBury entry, whose click handler
 * body is empty.
 */
package com.zalnerex.launcher.debug

import android.view.View

internal object SetBuryClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // Does nothing
    }
}
