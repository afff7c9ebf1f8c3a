/*
 * Click handler that turns off the adapter's tip flag and rebinds the clicked row so it redraws.
 */
package com.zalnerex.launcher.user.signature.adapter

import android.view.View

internal class SignatureSelectTipListener(private val holder: SignatureSelectAdapter.SignatureSelectHolder, private val adapter: SignatureSelectAdapter): View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.isShowTip = false
        adapter.notifyItemChanged(holder.adapterPosition)
    }
}
