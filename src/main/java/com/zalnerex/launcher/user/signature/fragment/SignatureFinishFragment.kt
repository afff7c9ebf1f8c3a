package com.zalnerex.launcher.user.signature.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.router.ZRouter
import com.zalnerex.launcher.user.R

/**
 * Last step of the signature flow: the device is signed for; the button goes on to the home screen.
 */
class SignatureFinishFragment : AbsFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signature_finish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvEnterHome).setOnClickListener {
            ZRouter.build("/app/home").navigate(activity)
            activity?.finish()
        }
    }
}
