/*
 * Hosts the paged app list. It observes AppViewModel's list of pages, creates an AppPagerAdapter
 * for the ViewPager on the first delivery and only updates that adapter's data on later ones.
 * After every delivery it shows the tab indicator when there is more than one page and hides it
 * otherwise.
 */
package com.zalnerex.launcher.application

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.zalnerex.launcher.application.adapter.AppPagerAdapter
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.data.entity.AppInfo
import com.zalnerex.launcher.common.util.ext.obtainViewModel

/**
 * APP列表分页模块
 */
class AppPagerFragment : AbsFragment() {

    private lateinit var viewModel: AppViewModel
    private var adapter: AppPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Get view model.
        viewModel = obtainViewModel(this, AppViewModel::class.java)
        // Reset so that a recreated view gets a new adapter attached to its new ViewPager.
        adapter = null

        viewModel.appPagerList.observe(viewLifecycleOwner, object : Observer<List<List<AppInfo>>> {
            override fun onChanged(list: List<List<AppInfo>>?) {
                val currentAdapter = adapter
                if (currentAdapter != null) {
                    currentAdapter.setDataList(list)
                } else {
                    // The adapter is given childFragmentManager, so the page fragments are owned
                    // by this fragment.
                    adapter = AppPagerAdapter(childFragmentManager, list)
                    requireView().findViewById<ViewPager>(R.id.appViewPager).overScrollMode = View.OVER_SCROLL_NEVER
                    // Keeps up to three pages on each side of the current one alive, so
                    // neighbouring pages keep their views while the user swipes.
                    requireView().findViewById<ViewPager>(R.id.appViewPager).offscreenPageLimit = 3
                    requireView().findViewById<ViewPager>(R.id.appViewPager).adapter = adapter
                }
                showAppTab(list)
            }
        })

        return inflater.inflate(R.layout.app_pager_frag, container, false)
    }

    private fun showAppTab(list: List<List<AppInfo>>?) {
        // A null, empty or single-page list hides the tabs; two or more pages show them.
        if (list != null && list.size > 1) {
            // The tab strip is bound to the pager again on every such delivery, so it follows the
            // current page count.
            requireView().findViewById<SmartTabLayout>(R.id.appTab).setViewPager(requireView().findViewById(R.id.appViewPager))
            requireView().findViewById<SmartTabLayout>(R.id.appTab).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SmartTabLayout>(R.id.appTab).visibility = View.GONE
        }
    }
}
