/*
 * Runs the home screen's top bar by binding its layout to HomeViewModel and reflecting the view
 * model's LiveData: a download-speed list, a message red dot and error toasts, plus click handlers
 * for the user name, debug button and network icon. onCreateView must run first: it registers with
 * EventBus and fills the lateinit viewModel that onViewCreated and the WiFi event handler read.
 * The speed list's adapter is built lazily on first use and attached to the RecyclerView then.
 * onDestroyView undoes all of this so that a recreated view starts fresh.
 */
package com.zalnerex.launcher.home

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.download.SpeedStatistics
import com.zalnerex.launcher.common.event.WifiEvent
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.component.ext.onClick
import com.zalnerex.launcher.databinding.HomeTopFragBinding
import com.zalnerex.launcher.debug.DebugActivity
import com.zalnerex.launcher.library.usercenter.ui.UserCenterActivity
import com.zalnerex.launcher.usercenter.message.MessageManager
import com.zaze.utils.ZOnClickHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeTopFragment : AbsFragment() {
    private lateinit var viewModel: HomeViewModel
    private var binding: HomeTopFragBinding? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so WifiEvents are delivered only while a
        // view exists.
        EventBus.getDefault().register(this)
        val binding = HomeTopFragBinding.inflate(inflater, container, false).apply {
            val homeViewModel = obtainViewModel(this@HomeTopFragment, HomeViewModel::class.java)
            // Ties the layout's data-binding updates to the view's lifecycle rather than the
            // fragment's.
            lifecycleOwner = viewLifecycleOwner
            viewModel = homeViewModel // Bind layout with ViewModel
            // Reading viewModel before this assignment throws
            // UninitializedPropertyAccessException, so onViewCreated and dealWifiEvent depend on
            // this running first.
            this@HomeTopFragment.viewModel = homeViewModel
            this@HomeTopFragment.binding = this
            // Subscribe to the ViewModel's data
            homeViewModel.errorMessage.observe(viewLifecycleOwner, Observer { showToast(it) })

            // A null sample hides the list. A non-null sample, even an empty one, shows the list
            // and replaces its rows, so an empty list shows a visible list with no rows.
            homeViewModel.speedSampling.observe(viewLifecycleOwner, Observer {
                if (it == null) {
                    requireView().findViewById<RecyclerView>(R.id.homeDownloadSpeedRv).visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.homeDownloadSpeedRv).visibility = View.VISIBLE
                    refreshSpeedList(it)
                }

            })

            MessageManager.getMessageRedCount().observe(viewLifecycleOwner, object : Observer<Int?> {
                override fun onChanged(integer: Int?) {
                    // The dot is shown only for a count above zero; null, zero or a negative count
                    // hides it.
                    if(integer != null && integer>0){
                        requireView().findViewById<ImageView>(R.id.ivRedPoint).visibility = View.VISIBLE
                    }else{
                        requireView().findViewById<ImageView>(R.id.ivRedPoint).visibility = View.GONE
                    }
                }
            })
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ZOnClickHelper.setOnClickListener(requireView().findViewById<TextView>(R.id.homeUserName)) {
            // Records the click before the user center opens.
            BuryDetail.onClick("10017")
            startActivity(Intent(activity, UserCenterActivity::class.java))
        }
        // The debug button gets a listener only if the flag is already true when the view is
        // created; a later change has no effect on this view.
        if (viewModel.isDebugMode.get()) {
            requireView().findViewById<TextView>(R.id.homeDebugBtn).setOnClickListener {
                startActivity(Intent(activity, DebugActivity::class.java))
            }
        }
        requireView().findViewById<ImageView>(R.id.homeNetStatus).onClick {
            viewModel.registerDownloadSpeed()
        }
        viewModel.loadUserInfo()
        // Passing null instead of a WifiEvent sets the initial network status before any event
        // arrives.
        viewModel.updateNetStatus(null)
    }
    fun refreshSpeedList(speeds: List<Map.Entry<String, String>>){
        // Reading speedAdapter creates and attaches the adapter the first time, so the first
        // sample also sets up the RecyclerView.
        speedAdapter?.setDataList(speeds)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // The view model outlives the view: its fields let go of this view's binding.
        binding?.viewModel = null
        binding = null
        SpeedStatistics.listener = null
        // Without this reset the getter would keep returning the adapter attached to the destroyed
        // view's RecyclerView, and a recreated view's list would never get an adapter.
        speedAdapter = null
    }

    /**
     * Delivered on the main thread, so the view model is updated from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealWifiEvent(event: WifiEvent) {
        viewModel.updateNetStatus(event)
    }

    /**
     * The getter returns the cached adapter if there is one. Otherwise it gives the RecyclerView a
     * vertical LinearLayoutManager, builds an empty adapter and attaches it. It calls requireView,
     * so it throws if the fragment has no view.
     */
    private var speedAdapter: HomeDownloadSpeedAdapter? = null
        get() {
            if (field != null) {
                return field
            }
            requireView().findViewById<RecyclerView>(R.id.homeDownloadSpeedRv).layoutManager = LinearLayoutManager(context)
            field = HomeDownloadSpeedAdapter(requireContext(), emptyList())
            requireView().findViewById<RecyclerView>(R.id.homeDownloadSpeedRv).adapter = field
            return field
        }
}
