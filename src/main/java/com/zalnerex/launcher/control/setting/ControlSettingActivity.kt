/*
 * Screen for choosing a class's long-term control mode. It reads the class id from its launch
 * intent, hands it to ControlSettingViewModel and shows the modes the view model loads. The list,
 * the error message and the loading flag are observed as LiveData, so the screen only renders what
 * the view model publishes. Row taps go back to the view model through the adapter.
 */
package com.zalnerex.launcher.control.setting

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar

import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.data.entity.ControlModeEntity
import com.zalnerex.launcher.common.util.ext.setupActionBar
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.control.R

/**
 * @Desc: 长期管控设置Activity
 */
class ControlSettingActivity : AbsActivity() {
    override fun getStatusBarColor() = R.color.color_white

    private lateinit var viewModel: ControlSettingViewModel
    private var controlModelAdapter: ControlModeAdapter? = null

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.control_setting_act)

        val toolbar = findViewById<Toolbar>(R.id.controlSettingToolbar)
        setupActionBar(toolbar) {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        viewModel = obtainViewModel(ControlSettingViewModel::class.java)
        // Observers are registered before the first load, so the result, the error and the loading
        // state of that request reach the screen.
        viewModel.controlModeListData.observe(this, Observer {
            showModeList(it)
        })
        viewModel.errorMessage.observe(this, Observer {
            showError(it)
        })
        viewModel.dataLoading.observe(this, Observer {
            progress(it)
        })

        // A missing extra yields -1, which is passed on unchanged as the class id before the list
        // is requested.
        viewModel.init(intent.getLongExtra(CLASS_ID, -1))
        viewModel.loadControlModelList()
    }

    private fun showModeList(dataList: List<ControlModeEntity>?) {
        // The adapter and layout manager are created only once, for the first list. Later lists,
        // including the reload after a mode change, go into the same adapter.
        if (controlModelAdapter != null) {
            controlModelAdapter?.setDataList(dataList)
        } else {
            controlModelAdapter = ControlModeAdapter(this, dataList, viewModel)
            findViewById<RecyclerView>(R.id.controlSettingModeList).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.controlSettingModeList).adapter = controlModelAdapter
        }
    }

    companion object {
        private const val CLASS_ID = "CLASS_ID"

        @JvmStatic
        fun startActivity(context: Context, classId: Long) {
            val intent = Intent(context, ControlSettingActivity::class.java)
            intent.putExtra(CLASS_ID, classId)
            context.startActivity(intent)
        }
    }

}
