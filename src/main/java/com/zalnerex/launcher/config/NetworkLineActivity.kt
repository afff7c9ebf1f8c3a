/*
 * Shows a screen for choosing and editing the network addresses. The view model's current scheme
 * is shown editable at the top, and the preset schemes for the environment fill a list whose taps
 * select one. A checkbox mirrors the remote-address flag. Observers are registered before load()
 * so that the first values it posts are shown. The save, clear and checkbox controls only forward
 * to the view model, and texts posted to errorMessage, including the success text from save,
 * appear as toasts.
 */
package com.zalnerex.launcher.config

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.util.ext.setupActionBar
import com.zalnerex.launcher.component.ext.onClick
import com.zalnerex.launcher.router.anno.Router

@Router(path = "/app/config/network/lines")
class NetworkLineActivity : AbsActivity() {

    private lateinit var viewModel: NetworkLineViewModel

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.network_line_act)

        val networkLineToolbar = findViewById<Toolbar>(R.id.networkLineToolbar)
        setupActionBar(networkLineToolbar) {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        networkLineToolbar.setNavigationOnClickListener { onBackPressed() }

        val viewModel = this.obtainViewModel(NetworkLineViewModel::class.java)
        viewModel.currentNetworkSchema.observe(this, Observer {
            // Clearing first keeps only one scheme's rows in the layout, and passing true makes
            // the selected scheme's lines editable, unlike the rows in the list.
            findViewById<LinearLayout>(R.id.networkLineSelectedLayout).removeAllViews()
            it?.addView(findViewById<LinearLayout>(R.id.networkLineSelectedLayout), true)
        })
        viewModel.networkSchemaListData.observe(this, Observer {
            val recyclerView = findViewById<RecyclerView>(R.id.networkLineRv)
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = NetworkLineAdapter(this, it, viewModel)
        })
        viewModel.isRemoteUrlEnable.observe(this, Observer {
            val checkBox = findViewById<CheckBox>(R.id.networkLineRemoteCb)
            // An unset flag shows as checked, matching the true default that save and clear use.
            checkBox.isChecked = it ?: true
        })
        viewModel.errorMessage.observe(this, Observer {
            showToast(it.toString())
        })
        // The field must be set before load() and before the click handlers below, which read the
        // field rather than the local.
        this.viewModel = viewModel
        this.viewModel.load()

        findViewById<Button>(R.id.networkLineSaveBtn).onClick {
            this.viewModel.save()
        }
        findViewById<Button>(R.id.networkLineClearBtn).onClick {
            this.viewModel.clear()
        }
        findViewById<CheckBox>(R.id.networkLineRemoteCb).setOnCheckedChangeListener { _, isChecked ->
            this.viewModel.setRemoteEnable(isChecked)
        }
    }
}
