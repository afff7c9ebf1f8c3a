/*
 * Turns the three-callback TextWatcher into one lambda, called after each edit with the changed
 * Editable; the two other callbacks do nothing, and subclasses may override them.
 */
package com.zalnerex.launcher.common.util

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher that only reports the text after each change.
 */
open class TextWatchAdapter(private val afterChanged: (Editable?) -> Unit = {}) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        afterChanged(s)
    }
}
