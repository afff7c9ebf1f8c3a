/*
 * Shows one app's detail screen with its name, version, icon, used space and clearable space, plus
 * a button that clears its data. init binds AppDetailViewModel's LiveData to the views and sets up
 * the toolbar. It then takes the package name from the launching intent and asks the view model to
 * load that app. Loading and clearing states go through the shared DataLoadingObserver and
 * ClearingObserver. Dialog builders posted to tipDialog are built against this activity and shown.
 */
package com.zalnerex.launcher.application.detail

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.zalnerex.launcher.application.R
import com.zalnerex.launcher.application.storage.ClearingObserver
import com.zalnerex.launcher.application.storage.DataLoadingObserver
import com.zalnerex.launcher.application.widget.ShadowLayerView
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.util.ext.setupActionBar

class AppDetailActivity : AbsActivity() {

    private lateinit var viewModel: AppDetailViewModel

    override fun getStatusBarColor(): Int = R.color.transparent

    companion object {
        /**
         * Intent extra key for the target package. Without it, no detail is loaded.
         */
        const val PACKAGE_NAME = "package_name"
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.app_detail_act)

        window.decorView.setBackgroundColor(Color.parseColor("#F5F9FB"))

        // Every observer is tied to this activity's lifecycle, so view updates stop once it is
        // destroyed.
        viewModel = obtainViewModel(AppDetailViewModel::class.java).apply {
            dataLoading.observe(this@AppDetailActivity, DataLoadingObserver(this, this@AppDetailActivity))
            isClearing.observe(this@AppDetailActivity, ClearingObserver(this, this@AppDetailActivity))
            tipDialog.observe(this@AppDetailActivity, Observer {
                // A null builder, or a null result from build, shows nothing.
                it?.let { dialogBuilder ->
                    dialogBuilder.build(this@AppDetailActivity)?.show()
                }
            })

            usedSpace.observe(this@AppDetailActivity, Observer {
                val appDetailTotalSpace = findViewById<TextView>(R.id.appDetailTotalSpace)
                appDetailTotalSpace.text = it
            })
            enableClearSpace.observe(this@AppDetailActivity, Observer {
                val appDetailClearSpace = findViewById<TextView>(R.id.appDetailClearSpace)
                appDetailClearSpace.text = it
            })
            appShortcutData.observe(this@AppDetailActivity, Observer {
                val appDetailName = findViewById<TextView>(R.id.appDetailName)
                // The data may be null. The name and version then become null, and the icon call
                // receives a null package name.
                appDetailName.text = it?.name

                val appDetailVersion = findViewById<TextView>(R.id.appDetailVersion)
                appDetailVersion.text = it?.versionName

                val appDetailIcon = findViewById<ShadowLayerView>(R.id.appDetailIcon)
                appDetailIcon.setImageBitmap(ApplicationManager.getAppIconHasDefault(it?.packageName))
            })
        }

        //标题
        val toolbar = findViewById<Toolbar>(R.id.appDetailToolbar)
        setupActionBar(toolbar, ToolbarSetup)
        toolbar.setNavigationIcon(R.mipmap.back_arrows_grey)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        val extras = intent.extras
        if (extras != null) {
            // A missing extras bundle or missing key leaves the screen unloaded, with no error
            // shown.
            extras.getString(PACKAGE_NAME)?.let {
                viewModel.loadDetail(it)
            }
        }

        val appDetailClearBtn = findViewById<TextView>(R.id.appDetailClearBtn)
        appDetailClearBtn.setOnClickListener {
            viewModel.clearData()
        }
    }

}
