/*
 * Shows one page of the app grid. It observes the shared AppViewModel's list of pages and takes
 * the page whose index comes from the saved state or the fragment arguments. It feeds that page to
 * an AppAdapter, which is built on the first delivery and reused afterwards. While the view
 * exists, the fragment is registered with EventBus and AppUpdateManager, which push progress
 * updates and refresh requests into the adapter. onDestroyView removes both registrations and
 * drops the adapter.
 */
package com.zalnerex.launcher.application

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalnerex.launcher.application.adapter.AppAdapter
import com.zalnerex.launcher.application.util.AppProgressHandler
import com.zalnerex.launcher.application.util.AppUpdateManager
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.data.entity.AppInfo
import com.zalnerex.launcher.common.event.CmdEvent
import com.zalnerex.launcher.common.event.ReturnTopEvent
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.widget.AppOperateWindow

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * APP列表页
 */
class AppFragment : AbsFragment(), AppProgressHandler.AppProgressCallback {

    private lateinit var viewModel: AppViewModel
    /**
     * Null until the first page arrives and again after onDestroyView; showAppList uses null to
     * decide whether the RecyclerView still has to be set up.
     */
    private var adapter: AppAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Get view model.
        viewModel = obtainViewModel(this, AppViewModel::class.java).also { it ->
            it.appPagerList.observe(viewLifecycleOwner, object : Observer<List<List<AppInfo>>> {
                override fun onChanged(list: List<List<AppInfo>>?) {
                    // Saved state is read before the arguments. onSaveInstanceState copies the
                    // arguments into the saved bundle, so both hold the same index; when neither
                    // has one, -1 is passed below.
                    val pageIndex = savedInstanceState?.getInt(PAGE_INDEX) ?: arguments?.getInt(PAGE_INDEX)
                    val currentPageApps = viewModel.getPageApp(pageIndex ?: -1)
                    // When there is no page for this index, nothing is shown for this delivery.
                    currentPageApps?.let {
                        showAppList(it)
                    }
                }

            })
        }

        // Both registrations are paired with the unregistrations in onDestroyView, so they follow
        // the view's lifecycle rather than the fragment's.
        EventBus.getDefault().register(this)
        AppUpdateManager.register(this)
        return inflater.inflate(R.layout.app_frag, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Carries the page index into the saved state so the observer can read it back from
        // savedInstanceState after the fragment is recreated.
        arguments?.let {
            outState.putAll(it)
        }
    }

    /**
     * The first call wires the RecyclerView, the grid layout and the adapter; later calls only
     * replace the adapter's data.
     */
    private fun showAppList(list: List<AppInfo>) {
        val appAdapter = adapter
        if (appAdapter != null) {
            appAdapter.setDataList(list)
        } else {
            val newAdapter = AppAdapter(activity, list)
            newAdapter.setOnAppCallListener(object : AppAdapter.OnCallListener {
                override fun showOperateWindow(appInfo: AppInfo) {
                    showAppOperateWindow(appInfo.packageName)
                }
            })
            //初始化recyclerView
            val appRecyclerView: RecyclerView = requireView().findViewById(R.id.appRecyclerView)
            // The column count comes from the device profile; for example, 5 columns lay out 20
            // apps as 4 rows.
            appRecyclerView.layoutManager = GridLayoutManager(activity, ApplicationManager.invariantDeviceProfile.numColumns)

            //将默认动画取消，避免notifyItemChanged时产生crossfade效果
            val itemAnimator = appRecyclerView.itemAnimator as SimpleItemAnimator
            itemAnimator.supportsChangeAnimations = false

            appRecyclerView.adapter = newAdapter
            adapter = newAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppUpdateManager.unRegister(this)
        EventBus.getDefault().unregister(this)
        // Cleared so that the next onCreateView builds a new adapter for the new RecyclerView
        // instead of updating one bound to the destroyed view.
        adapter = null
    }

    private fun showAppOperateWindow(packageName: String?) {
        // Does nothing when the package name is null or when the fragment has no context.
        if (packageName != null) {
            context?.let {
                val appOperateWindow = AppOperateWindow(it)
                appOperateWindow.packageName = packageName
                appOperateWindow.show(view)
            }
        }
    }

    /**
     * Called by AppUpdateManager with a package's status and progress; the update is dropped while
     * there is no adapter.
     */
    override fun onProgress(packageName: String, updateStatus: Int, progress: Int) {
        adapter?.notify(packageName, updateStatus, progress)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealReturnTop(event: ReturnTopEvent) {
        // The refresh runs 200 ms later on the RecyclerView, and the posted action reads adapter
        // again because it may have been cleared in the meantime.
        requireView().findViewById<RecyclerView>(R.id.appRecyclerView)
                ?.postDelayed({
                    adapter?.notifyDataSetChanged()
                }, 200)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealCmdEvent(event: CmdEvent) {
        // Only events of type 202 rebind the whole list; other types are ignored.
        if (event.getType() == 202) {
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        private const val PAGE_INDEX = "pageIndex"

        /**
         * The index stored here is what the observer reads and what onSaveInstanceState carries
         * over.
         */
        fun newInstance(pageIndex: Int): AppFragment {
            val fragment = AppFragment()
            val bundle = Bundle()
            bundle.putInt(PAGE_INDEX, pageIndex)
            fragment.arguments = bundle
            return fragment
        }
    }
}
