/*
 * Shows the apps the user may lock in a RecyclerView that is wired to its view model through data
 * binding. init binds the layout, starts the adapter with no rows, observes appLockList to replace
 * the rows and errorMessage to show an error toast, and then requests the list. The retry text
 * sends the same request again.
 */
package com.zalnerex.launcher.applock.locklist

import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.zalnerex.launcher.application.R
import com.zalnerex.launcher.application.databinding.ActivityAppLockListBinding
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.router.anno.Router

/**
 * 应用锁列表: the installed apps that the school lets the user lock, each with its lock switch. Reached from the
 * user centre after the PIN is verified.
 */
@Router(path = "/application/applock/list")
class AppLockListActivity : AbsActivity() {

    private lateinit var viewModel: AppLockListViewModel
    private lateinit var adapter: AppLockListAdapter

    override fun getStatusBarColor() = R.color.color_white

    override fun init(savedInstanceState: Bundle?) {
        val binding = DataBindingUtil.setContentView<ActivityAppLockListBinding>(this, R.layout.activity_app_lock_list)
        viewModel = obtainViewModel(AppLockListViewModel::class.java)
        binding.viewmodel = viewModel
        // Without a lifecycle owner, the layout's bindings to the view model's LiveData would not
        // update.
        binding.setLifecycleOwner(this)
        binding.appLockListToolbar.setNavigationOnClickListener { onBackPressed() }
        adapter = AppLockListAdapter(this, emptyList())
        binding.rvAppLockList.layoutManager = LinearLayoutManager(this)
        binding.rvAppLockList.adapter = adapter
        binding.tvAppLockRetry.setOnClickListener { viewModel.reqFitAppLockList() }
        // Each emission replaces every row, and a null list empties the adapter.
        viewModel.appLockList.observe(this, Observer { adapter.setDataList(it) })
        viewModel.errorMessage.observe(this, Observer { showError(it) })
        viewModel.reqFitAppLockList()
    }
}
