/*
 * Shows the app entries returned by ModelFactory's app model in a RecyclerView, sorted before
 * display; init sets up the toolbar and fills the list once.
 */
package com.zalnerex.launcher.library.usercenter.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.data.entity.AppInfo
import com.zalnerex.launcher.common.model.ModelFactory
import com.zalnerex.launcher.library.usercenter.adapter.ApplicationAdapter
import com.zalnerex.launcher.user.R
import com.zaze.utils.SortUtil
import kotlinx.android.synthetic.main.activity_application.*

class ApplicationActivity : AbsActivity() {

    /**
     * 获取状态栏颜色
     */
    override fun getStatusBarColor(): Int {
        return R.color.white;
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_application)
        tvTitle.setText(R.string.title_application)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        setDatas(getApplications());
    }

    var adapter: ApplicationAdapter? = null
    // Reuses an existing adapter by replacing its data; otherwise it creates one and attaches it
    // with a vertical LinearLayoutManager. A null list is passed through unchanged.
    private fun setDatas(datas: List<AppInfo>?) {
        val adapterTemp = adapter
        if (adapterTemp != null) {
            adapterTemp.setDataList(datas)
        } else {
            val newAdapter = ApplicationAdapter(this, datas)
            applicationRv.layoutManager = LinearLayoutManager(this)
            applicationRv.adapter = newAdapter
        }
    }

    fun getApplications(): List<AppInfo>? {
        val list = ModelFactory.getAppModel().getAppList()
        // Sorts in place, ascending by the getProgramType key, only when there is something to
        // sort; a null or empty list is returned as is.
        if (list != null && !list.isEmpty()) {
            SortUtil.sortList(list, "getProgramType", "asc")
        }
        return list
    }
}
