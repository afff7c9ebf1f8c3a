/*
 * Shows a student's control details from the shared ConflictViewModel in three lists: a horizontal
 * app picker, a four-column grid of effective periods and a vertical list of detail periods.
 * onCreateView inflates the data-binding layout, obtains the view model and observes its LiveData.
 * Each list emission goes to a refresh method that builds the adapter on the first emission and
 * passes later lists to that same adapter. Choosing an app calls changeApp, and the new data comes
 * back through the same observers. The two "show all" labels take their selected state from the
 * view model's clickable flags, and onDestroyView drops the adapters so the next view builds new
 * ones.
 */
package com.zalnerex.launcher.control.conflict

import android.arch.lifecycle.Observer
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.data.entity.ControlDetailEntity
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.component.ext.onClick
import com.zalnerex.launcher.component.pop.PopUtil
import com.zalnerex.launcher.control.R
import com.zalnerex.launcher.control.adapter.ApplicationListAdapter
import com.zalnerex.launcher.control.adapter.ControlDetailAdapter
import com.zalnerex.launcher.control.adapter.ControlEffectAdapter
import com.zalnerex.launcher.control.databinding.ControlStuControlDetailFragmentBinding
import kotlinx.android.synthetic.main.control_stu_control_detail_fragment.*

class StuControlDetailFargment : AbsFragment() {

    // The refresh methods create these adapters when the first data arrives, and onDestroyView
    // clears them; null means the current view has no adapter yet.
    private var appAdapter: ApplicationListAdapter? = null
    private var effectAdapter: ControlEffectAdapter? = null
    private var detailAdapter: ControlDetailAdapter? = null

    lateinit var viewModel: ConflictViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = ControlStuControlDetailFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        viewModel = obtainViewModel(ConflictViewModel::class.java)
        // A null emission is turned into an empty list, so each refresh method always receives a
        // list.
        viewModel.applicationList.observe(viewLifecycleOwner, Observer { refreshApplicationList(it ?: arrayListOf()) })
        viewModel.controlEffectList.observe(viewLifecycleOwner, Observer { refrshEffectList(it ?: arrayListOf()) })
        viewModel.controlDetailList.observe(viewLifecycleOwner, Observer { refreshDetailList(it ?: arrayListOf()) })
        // Marks the chosen package in the app picker; nothing happens until the first application
        // list has created the adapter.
        viewModel.currentChoicePackageName.observe(viewLifecycleOwner, Observer { appAdapter?.setChoice(it) })
        // A false flag marks the label as selected, which the click handler below reads as
        // "nothing more to show". On API 17 and up it also sets a down-arrow drawable at the end
        // of the label.
        viewModel.effectControlClickable.observe(viewLifecycleOwner, Observer {
            tvEffectiveShowAll.isSelected = it == false
            if (it == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                tvEffectiveShowAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.control_stu_detail_down, 0)
        })
        viewModel.allControlClickable.observe(viewLifecycleOwner, Observer {
            tvListShowAll.isSelected = it == false
            if (it == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                tvListShowAll
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.control_stu_detail_down), null)
        })
        // Makes the view model available to the layout's binding expressions.
        binding.viewmodel = viewModel
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        appAdapter = null
        effectAdapter = null
        detailAdapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvEffectiveTimeExplain.setOnClickListener { PopUtil.getEffectiveControl(tvEffectiveTimeExplain) }
        tvTimeListExplain.setOnClickListener { PopUtil.getDetailControl(tvTimeListExplain) }

        rvApplication.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvEffectiveList.layoutManager = GridLayoutManager(activity, 4)
        rvDetailList.layoutManager = LinearLayoutManager(activity)


        // While the label is selected, a tap only shows a toast; otherwise the view model toggles
        // the effective-period list.
        tvEffectiveShowAll.onClick {
            if (tvEffectiveShowAll.isSelected) //不可编辑
                showToast("没有更多了")
            else viewModel.changeEffectControl()
        }

        tvListShowAll.onClick {
            if (tvListShowAll.isSelected)//不可编辑
                showToast("没有更多了")
            else viewModel.changeDetailControl()
        }
    }


    private fun refreshApplicationList(list: List<Map.Entry<String, String>>) {
        if (appAdapter != null) {
            appAdapter!!.setDataList(list)
        } else {
            // On the first emission the adapter is built with the activity context, which requires
            // the fragment to be attached. Its choice listener sends the tapped entry back to the
            // view model.
            appAdapter = ApplicationListAdapter(activity!!, list).apply {
                setOnChoiceListener { appInfo: Map.Entry<String, String> ->
                    viewModel.changeApp(appInfo)
                }
            }
            rvApplication.adapter = appAdapter
        }
    }

    private fun refrshEffectList(list: List<ControlDetailEntity.AffectPeriodsBean>) {
        if (effectAdapter != null) {
            effectAdapter!!.setDataList(list)
        } else {
            effectAdapter = ControlEffectAdapter(activity!!, list)
            rvEffectiveList.adapter = effectAdapter
        }
    }

    // Each entry pairs a string key with that key's full periods, and the list goes to the adapter
    // unchanged.
    private fun refreshDetailList(list: List<Map.Entry<String, List<ControlDetailEntity.FullPeriodsBean>>>) {
        if (detailAdapter != null) {
            detailAdapter!!.setDatas(list)
        } else {
            detailAdapter = ControlDetailAdapter(list)
            rvDetailList.adapter = detailAdapter
        }
    }

}
