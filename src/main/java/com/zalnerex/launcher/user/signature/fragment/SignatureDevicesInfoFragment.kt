/*
 * Shows the device-information step of a signature flow: it binds a layout to a shared
 * SignatureViewModel, lists viewModel.deviceInfos in a vertical RecyclerView, and lets the user
 * toggle a confirmation flag before advancing. initView runs from onViewCreated and depends on the
 * view and the viewModel that onCreateView has already set up.
 */
package com.zalnerex.launcher.user.signature.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.user.databinding.FragmentSignatureDevicesInfoBinding
import com.zalnerex.launcher.user.signature.SignatureViewModel
import com.zalnerex.launcher.user.signature.adapter.SignatrueDeviceInfosAdapter

class SignatureDevicesInfoFragment : AbsFragment() {
    /**
     * Assigned in onCreateView; initView and the click listeners read it, so they rely on that
     * call having run first.
     */
    private lateinit var viewModel: SignatureViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val binding = FragmentSignatureDevicesInfoBinding.inflate(inflater, container, false)
        this.viewModel = obtainViewModel(SignatureViewModel::class.java)
        binding.run {
            viewModel = this@SignatureDevicesInfoFragment.viewModel

            // Without a lifecycle owner, the binding would not observe LiveData values that the
            // layout references.
            lifecycleOwner = this@SignatureDevicesInfoFragment
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.signatureTitle).text =
            resources.getText(R.string.user_please_sure_table_is_ok)

        view!!.findViewById<RecyclerView>(R.id.rvDeviceInfos).layoutManager = LinearLayoutManager(activity)
        // The adapter gets deviceInfos once, here; this fragment registers no observer to refresh
        // it later.
        view!!.findViewById<RecyclerView>(R.id.rvDeviceInfos).adapter =
            SignatrueDeviceInfosAdapter(activity!!.applicationContext, viewModel.deviceInfos)

        // Toggles the confirmation state
        view!!.findViewById<TextView>(R.id.tvTrue).setOnClickListener {
            // Comparing with true treats null like false: null or false becomes true, and true
            // becomes false.
            viewModel.confirmDeviceStatus.set(true != viewModel.confirmDeviceStatus.get())
        }

        view!!.findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            // Only an exact true advances, so a null or false flag ignores the tap; the click is
            // recorded after toNextPage.
            if (true == viewModel.confirmDeviceStatus.get()) {
                viewModel.toNextPage()
                BuryDetail.onClick("10124")
            }
        }
    }
}
