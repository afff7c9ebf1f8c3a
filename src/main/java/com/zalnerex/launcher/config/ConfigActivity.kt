/*
 * Shows a developer configuration screen. One row of segmented buttons picks the server
 * environment, and a list of checkboxes toggles permission flags. The activity observes
 * ConfigViewModel's LiveData and builds the views from each value it receives. User input goes
 * back to the view model: a segment change calls saveEnvironment, and a checkbox change calls
 * saveProperty through the adapter. Destroying the activity clears caches and kills the app
 * process.
 */
package com.zalnerex.launcher.config

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button

import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.cache.CacheManager
import com.zalnerex.launcher.common.cache.UrlCache
import com.zalnerex.launcher.common.config.Configuration
import com.zalnerex.launcher.common.util.ActivityUtil
import com.zalnerex.launcher.common.util.SegmentGroupHelper
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.util.ext.setupActionBar
import com.zalnerex.launcher.common.widget.SegmentedGroup
import com.zalnerex.launcher.developer.DeveloperActivity
import com.zalnerex.launcher.router.anno.Router
import com.zalnerex.provider.core.db.CPVDUserData
import com.zaze.utils.AppUtil

@Router(path = "/app/config")
class ConfigActivity : AbsActivity() {

    private lateinit var viewModel: ConfigViewModel

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_config)

        val toolbar = findViewById<Toolbar>(R.id.config_toolbar)
        setupActionBar(toolbar) {
            setDisplayShowTitleEnabled(false)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Observers are registered before initConfig() posts its values. The viewModel field is
        // assigned before the segment listener can use it.
        val viewModel = obtainViewModel(ConfigViewModel::class.java)
        viewModel.environmentData.observe(this, Observer<ArrayList<Int>> {
            showConfigEnvironment(it)
        })
        viewModel.propertyData.observe(this, Observer<ArrayList<ConfigProperty>> {
            showConfigProperty(it)
        })
        this.viewModel = viewModel
        viewModel.initConfig()
        // The checked view's id is passed on as the environment id, so each button must have been
        // created with its environment constant as its id.
        findViewById<SegmentedGroup>(R.id.config_segment_group).setOnCheckedChangeListener { _, checkedId ->
            this.viewModel.saveEnvironment(checkedId)
        }
        findViewById<Button>(R.id.config_btn).setOnClickListener {
            ActivityUtil.startActivity(this, DeveloperActivity::class.java)
        }
    }

    private fun showConfigEnvironment(envs: List<Int>?) {
        // Old buttons are cleared so that a repeated emission rebuilds the row instead of
        // appending duplicates.
        findViewById<SegmentedGroup>(R.id.config_segment_group).removeAllViews()
        envs?.forEach { id ->
            val button = SegmentGroupHelper.createRadioButton(this, id, Configuration.getEnvironmentDesc(id))
            // The button whose id equals the stored environment mode starts checked.
            if (Configuration.environmentMode == id) {
                button.isChecked = true
            }
            findViewById<SegmentedGroup>(R.id.config_segment_group).addView(button)
        }
        // Runs after all buttons are added, so the group's background is drawn for the final set
        // of children.
        findViewById<SegmentedGroup>(R.id.config_segment_group).updateBackground()
    }


    private fun showConfigProperty(configProperties: List<ConfigProperty>?) {
        val configPropertyList = findViewById<RecyclerView>(R.id.config_property_list)
        // Every emission replaces the layout manager and creates a new adapter that shares this
        // activity's viewModel.
        configPropertyList.layoutManager = LinearLayoutManager(this)
        configPropertyList.adapter = ConfigPropertyAdapter(this, configProperties, viewModel)
    }

    /**
     * Closing this screen wipes cached data, resets the URL cache and clears the user-data
     * provider cache. It then kills the app's own process, so no state from before the environment
     * change survives.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清除缓存数据
        CacheManager.clearCache()
        UrlCache.reset()
        CPVDUserData.clearCache()
        // 结束应用进程
        AppUtil.killAppProcess(this, BaseApplication.getInstance().packageName)
    }

    override fun getStatusBarColor() = R.color.colorPrimary
}
