/*
 * Click handler for a selection row that selects the holder's current position in
 * SignatureSelectAdapter.
 */
package com.zalnerex.launcher.user.signature.adapter

import android.view.View

internal class SignatureSelectClickListener(private val holder: SignatureSelectAdapter.SignatureSelectHolder, private val adapter: SignatureSelectAdapter): View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.selectItem(holder.adapterPosition, false)
    }
}
