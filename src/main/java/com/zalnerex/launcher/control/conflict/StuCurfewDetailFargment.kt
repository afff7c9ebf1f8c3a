/*
 * Shows curfew details from the shared ConflictViewModel: the effective curfew time as text and a
 * vertical list of full curfews. Both observers are registered in onCreateView, before the plain
 * layout is inflated. List emissions go to setData, which builds the adapter once and updates it
 * after that. onDestroyView clears the adapter so a recreated view gets a new one.
 */
package com.zalnerex.launcher.control.conflict

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.data.entity.ControlDetailEntity
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.component.pop.PopUtil
import com.zalnerex.launcher.control.R
import com.zalnerex.launcher.control.adapter.CurfewDetailAdapter
import kotlinx.android.synthetic.main.control_curfew_detail_fragment.*

class StuCurfewDetailFargment : AbsFragment() {

    // Null until the first curfew list arrives for the current view.
    var adapter: CurfewDetailAdapter? = null
    lateinit var viewModel: ConflictViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        viewModel = obtainViewModel(ConflictViewModel::class.java)
        viewModel.effectCurfewTime.observe(viewLifecycleOwner, Observer { tvEffectiveCurfew.text = it })
        // A null emission becomes an empty list, so the adapter always receives a list.
        viewModel.curfewDetailList.observe(viewLifecycleOwner, Observer { setData(it ?: ArrayList()) })
        return inflater.inflate(R.layout.control_curfew_detail_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvEffectiveTimeExplain.setOnClickListener { PopUtil.getEffectiveControl(tvEffectiveTimeExplain) }
        tvTimeListExplain.setOnClickListener { PopUtil.getDetailControl(tvTimeListExplain) }
        rvDetailList.layoutManager = LinearLayoutManager(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }


    // Reuses the existing adapter through setDataList. Otherwise it builds one with the activity
    // context, which requires an attached fragment, and attaches it to rvDetailList, whose layout
    // manager is set in onViewCreated.
    private fun setData(list: List<ControlDetailEntity.FullCurfewsBean>) {
        if (adapter != null) {
            adapter!!.setDataList(list)
        } else {
            adapter = CurfewDetailAdapter(activity!!, list)
            rvDetailList.adapter = adapter
        }
    }


}
