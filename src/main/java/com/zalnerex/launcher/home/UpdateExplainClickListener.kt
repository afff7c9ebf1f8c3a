package com.zalnerex.launcher.home

import android.app.Dialog
import android.view.View

/**
 * The confirm button of the update explanation: closes the dialog.
 */
class UpdateExplainClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
