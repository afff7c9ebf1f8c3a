/*
 * A tag and an address describing a network line, with the ability to inflate its own row view.
 * The row's address field writes each edit back into this object.
 */
package com.zalnerex.launcher.config

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.zalnerex.launcher.R

@SuppressLint("InflateParams")
data class NetworkLine(var tag: String?, var address: String?) {

    fun createNetworkLineView(context: Context, editable: Boolean): View {
        val view = View.inflate(context, R.layout.network_line_item, null)
        val tagView = view.findViewById(R.id.networkLineTag) as TextView
        val addressView = view.findViewById(R.id.networkLineAddress) as EditText
        tagView.text = this.tag
        addressView.setText(this.address)
        // When editable is false, the address is shown but the field is disabled.
        addressView.isEnabled = editable
        addressView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Because address is a constructor property of a data class, this write also
                // changes the object's equals and hashCode.
                this@NetworkLine.address = s?.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        return view
    }

}
