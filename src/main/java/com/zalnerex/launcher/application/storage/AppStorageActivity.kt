/*
 * Shows overall storage use as a progress bar and message, a list of per-app storage, and the size
 * of files left by uninstalled apps. It also has buttons to clear all data or clear those
 * leftovers. init binds AppStorageViewModel's LiveData to the views, then starts loadStorageDetail
 * and computerUninstallAppFileSize. When needScan turns true, AppStorageService is started. Any
 * StorageEvent received afterwards reloads the detail. EventBus registration happens in init and
 * is undone in onDestroy.
 */
package com.zalnerex.launcher.application.storage

import android.arch.lifecycle.Observer
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.zalnerex.launcher.application.R
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.data.entity.AppStorage
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.component.ext.onClick
import com.zalnerex.launcher.router.anno.Router

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Router(path = "/application/storage")
class AppStorageActivity : AbsActivity() {

    private lateinit var viewModel: AppStorageViewModel

    /**
     * Created on the first setDatas call and reused after that, so the RecyclerView is set up only
     * once.
     */
    private var adapter: AppStorageAdapter? = null

    /**
     * Starts collapsed, so the list shows at most five entries until the user expands it.
     */
    private var showAll = false

    override fun getStatusBarColor() = R.color.transparent

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.app_storage_act)
        window.decorView.setBackgroundColor(Color.parseColor("#F5F9FB"))

        EventBus.getDefault().register(this)

        viewModel = obtainViewModel(AppStorageViewModel::class.java).apply {
            dataLoading.observe(this@AppStorageActivity, DataLoadingObserver(this, this@AppStorageActivity))
            isClearing.observe(this@AppStorageActivity, ClearingObserver(this, this@AppStorageActivity))
            // Only a true value starts the scan service. False or null is ignored.
            needScan.observe(this@AppStorageActivity, Observer {
                if (it == true) {
                    startService(Intent(this@AppStorageActivity, AppStorageService::class.java))
                }
            })
            tipDialog.observe(this@AppStorageActivity, Observer {
                it?.let { dialogBuilder ->
                    dialogBuilder.build(this@AppStorageActivity)?.show()
                }
            })
            spaceUsedMessage.observe(this@AppStorageActivity, Observer {
                val appStorageDescribe = findViewById<TextView>(R.id.appStorageDescribe)
                appStorageDescribe.text = it
            })
            spaceUsedPercent.observe(this@AppStorageActivity, Observer {
                val appStorageUsedProgress = findViewById<ProgressBar>(R.id.appStorageUsedProgress)
                // A null percentage shows as an empty bar.
                appStorageUsedProgress.progress = it ?: 0
            })
            progressColor.observe(this@AppStorageActivity, Observer {
                // progressTintList needs API 21, so on older versions the colour is ignored.
                if (it != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    findViewById<ProgressBar>(R.id.appStorageUsedProgress).progressTintList = ColorStateList.valueOf(it);
                }
            })

            appStorageListData.observe(this@AppStorageActivity, Observer {
                // Each new list re-applies the current collapsed or expanded cut.
                setDatas()
            })
            showNoMoreClearDataError.observe(this@AppStorageActivity, Observer {
                // Any emission shows the tip, and nothing here hides it again.
                findViewById<TextView>(R.id.appStorageUsedTip).visibility = View.VISIBLE
            })

            othersUsedMessage.observe(this@AppStorageActivity, Observer {
                findViewById<TextView>(R.id.tvOtherSize).text = it
            })
            errorMessage.observe(this@AppStorageActivity, Observer {
                showToast(it)
            })
            progress.observe(this@AppStorageActivity, Observer {
                progress(it)
            })
        }

        findViewById<TextView>(R.id.appStorageClearAll).setOnClickListener {
            viewModel.clearAllData()
        }
        findViewById<TextView>(R.id.tvShowMore).onClick {
            // Flips the list mode and the button's selected state. The label switches to the
            // collapse text when expanded and back to the show-more text when collapsed, then the
            // list is redrawn.
            showAll = !showAll
            findViewById<TextView>(R.id.tvShowMore).isSelected = showAll
            if (showAll) findViewById<TextView>(R.id.tvShowMore).text = "收起"
            else findViewById<TextView>(R.id.tvShowMore).text = "查看更多"
            setDatas()
        }
        findViewById<TextView>(R.id.tvClearOther).onClick {
            viewModel.clearUninstallAppFile()
        }
        // Both loads start after every observer is bound, so their results reach the views.
        viewModel.loadStorageDetail()
        viewModel.computerUninstallAppFileSize()
    }

    private fun setDatas() {
        var datas: List<AppStorage>? = viewModel.appStorageListData.value

        // Example: with 8 entries while collapsed, subList(0, 5) shows the first 5; expanding
        // shows all 8. A list of 5 or fewer is shown whole either way.
        if (!showAll && datas != null && datas.size > 5) {
            datas = datas.subList(0, 5)
        }
        // While the adapter is null, it is created and the layout manager and adapter are
        // attached. Later calls only swap the data.
        adapter?.setDataList(datas) ?: let {
            adapter = AppStorageAdapter(this, datas)
            findViewById<RecyclerView>(R.id.appStorageListView).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.appStorageListView).adapter = adapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the reload starts from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStorageEvent(event: StorageEvent) {
        viewModel.loadStorageDetail()
    }

}
