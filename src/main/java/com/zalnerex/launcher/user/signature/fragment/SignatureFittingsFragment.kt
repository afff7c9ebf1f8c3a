/*
 * Shows the fittings step of the same signature flow: it observes viewModel.fittingsList, pushes
 * each emitted list into a RecyclerView adapter, starts loading in onViewCreated, and gates
 * advancing on a toggled confirmation flag. The adapter is created in initView, after the observer
 * is registered, so initView must run before loadFittingsList. A refresh button clears the error
 * state and loads again.
 */
package com.zalnerex.launcher.user.signature.fragment

import android.arch.lifecycle.Observer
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
import com.zalnerex.launcher.user.databinding.FragmentSignatureFittingsBinding
import com.zalnerex.launcher.user.signature.SignatureViewModel
import com.zalnerex.launcher.user.signature.adapter.SignatrueFittingsAdapter

class SignatureFittingsFragment : AbsFragment() {
    private lateinit var viewModel: SignatureViewModel
    /**
     * Created in initView with an empty list; the fittingsList observer replaces its data
     * afterwards.
     */
    private lateinit var signatrueFittingsAdapter: SignatrueFittingsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentSignatureFittingsBinding.inflate(inflater, container, false)

        viewModel = obtainViewModel(SignatureViewModel::class.java)
        // LiveData delivers values only once viewLifecycleOwner is at least started, which is
        // after onViewCreated has run initView, so the lateinit adapter exists by the first
        // callback.
        viewModel.fittingsList.observe(viewLifecycleOwner, Observer {
            signatrueFittingsAdapter.setDataList(it)
        })

        binding.run {
            viewModel = this@SignatureFittingsFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        // Loading starts only after initView, so the results land in an adapter that already
        // exists.
        viewModel.loadFittingsList()
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.signatureTitle).text =
            resources.getText(R.string.user_please_sure_fittings_all_in_readiness)

        view!!.findViewById<RecyclerView>(R.id.rvFittings).layoutManager = LinearLayoutManager(activity)
        signatrueFittingsAdapter = SignatrueFittingsAdapter(activity!!.applicationContext, emptyList())
        view!!.findViewById<RecyclerView>(R.id.rvFittings).adapter = signatrueFittingsAdapter

        // Toggles the confirmation state
        view!!.findViewById<TextView>(R.id.tvTrue).setOnClickListener {
            // As in the devices step, null or false becomes true, and true becomes false.
            viewModel.confirmFittingsStatus.set(true != viewModel.confirmFittingsStatus.get())
        }

        view!!.findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            // Only an exact true advances and records click 10126; a null or false flag ignores
            // the tap.
            if (true == viewModel.confirmFittingsStatus.get()) {
                viewModel.toNextPage()
                BuryDetail.onClick("10126")
            }
        }

        view!!.findViewById<TextView>(R.id.tvBaseOfflineRefresh).setOnClickListener {
            // This is the retry path: the error flag is cleared first, then the same load used in
            // onViewCreated runs again.
            viewModel.isShowErrorFragment.set(false)
            viewModel.loadFittingsList()
        }
    }
}
