package com.zalnerex.launcher.user.login

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalnerex.launcher.user.R

/**
 * The user agreement. Closing it cancels the dialog, so a cancel listener set by the login screen
 * (which then goes on to device signing) runs as it would for Back.
 */
class AgreementDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_dialog_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.userAgreementClose).setOnClickListener {
            dialog?.cancel()
        }
    }
}
