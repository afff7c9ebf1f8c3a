/*
 * Hosts the developer-mode screen: a toolbar with an Up button over a RecyclerView of DebugBean
 * actions supplied by DeveloperViewModel. init sets the layout, gets the view model and subscribes
 * to three of its LiveData streams before calling load, so the first list emission reaches
 * showList. Dialog builders from the view model are built and shown against this activity. The
 * activite signal makes DeviceManager request admin permission.
 */
package com.zalnerex.launcher.developer

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.device.DeviceManager
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.util.ext.setupActionBar
import com.zalnerex.launcher.debug.DebugAdapter
import com.zalnerex.launcher.debug.DebugBean
import com.zalnerex.launcher.router.anno.Router

/**
 * 开发者界面
 */
@Router(path = "/app/developer")
class DeveloperActivity : AbsActivity() {
    private lateinit var viewModel: DeveloperViewModel
    private var adapter: DebugAdapter? = null

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_developer)

        // Observers use this activity as lifecycle owner, so updates stop once it is destroyed.
        viewModel = obtainViewModel(this, DeveloperViewModel::class.java)
                .also { model ->
                    model.dataList.observe(this, Observer { list -> showList(list) })
                    // A null builder is skipped instead of being shown.
                    model.tipDialog.observe(this, Observer { builder -> builder?.build(this)?.show() })
                    model.activite.observe(this, Observer {
                        DeviceManager.enableAdminPermission(this)
                    })
                }

        val toolbarTitle: TextView = findViewById(R.id.developerToolbarTitle)
        toolbarTitle.text = "开发者模式"
        val toolbar: Toolbar = findViewById(R.id.developerToolbar)
        setupActionBar(toolbar) {
            // Show the Up button in the action bar.
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
        }

        // The Up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener { onBackPressed() }

        viewModel.load()
    }

    private fun showList(list: List<DebugBean>?) {
        // The first call creates the adapter and attaches it to the RecyclerView; later calls only
        // replace its data.
        adapter?.also { it.setDataList(list) } ?: kotlin.run {
            adapter = DebugAdapter(this, list)
            adapter?.let {
                findViewById<RecyclerView>(R.id.developerRecyclerView).run {
                    layoutManager = LinearLayoutManager(this@DeveloperActivity)
                    adapter = it
                }
            }
        }
    }

    override fun getStatusBarColor(): Int = R.color.colorPrimary

}
