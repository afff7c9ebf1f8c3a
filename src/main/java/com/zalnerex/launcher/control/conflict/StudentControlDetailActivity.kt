/*
 * Shows one student's control detail screen. skipToThis puts the student name, student id and
 * class id into the Intent, and init reads them back under the same keys. init then observes the
 * view model's loading and error LiveData and stores both ids on the shared ConflictViewModel. It
 * wires the tab strip to the ViewPager, and only as its last step calls reqStuControlDetail, so
 * the ids are already set when the request starts.
 */
package com.zalnerex.launcher.control.conflict

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle

import com.xh.view.util.DisplayUtil
import com.xh.xhcore.common.util.XHLog
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.control.R
import com.zalnerex.launcher.control.adapter.StuControlDetailAdapter
import kotlinx.android.synthetic.main.activity_student_control_detail.*

/**
 * @overview 学生管控详情界面
 *
 */
class StudentControlDetailActivity : AbsActivity() {

    private lateinit var pagerAdapter: StuControlDetailAdapter

    private lateinit var viewModel: ConflictViewModel

    override fun getStatusBarColor(): Int {
        return R.color.color_white
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_student_control_detail)
        // This local deliberately shadows the lateinit field; it is copied into the field below,
        // after the observers are attached.
        val viewModel = obtainViewModel(this, ConflictViewModel::class.java)
        viewModel.dataLoading.observe(this, Observer {
            progress(it)
        })
        viewModel.errorMessage.observe(this, Observer {
            showError(it)
        })
        this.viewModel = viewModel

        val stuName = intent.getStringExtra("stuName")
        // A missing extra gives -1 for either id, and that value is passed on to the view model
        // unchanged.
        val stuId = intent.getLongExtra("stuId", -1)
        val classId = intent.getLongExtra("classId", -1)
        viewModel.studentId = stuId
        viewModel.classId = classId
        XHLog.i("Log[Lc] ", "班级id:" + classId + ",学生姓名:" + stuName + ",学生id:" + stuId)

        pagerAdapter = StuControlDetailAdapter(supportFragmentManager)
        vpContent.adapter = pagerAdapter
        tabTitle.setTabTextColors(resources.getColor(R.color.gray), resources.getColor(R.color.font_button))
        tabTitle.setSelectedTabIndicatorColor(resources.getColor(R.color.font_button))
        tabTitle.setupWithViewPager(vpContent)
        // Indicator fixed to 88dp wide, centered on the tab
        tabTitle.setSelectedTabIndicator(object : GradientDrawable() {
            override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
                // Whatever width the tab gets, only its center is kept; with left 0 and right 300
                // the center is 150, so the indicator spans 150 - 44dp to 150 + 44dp.
                val center = (left + right) / 2
                super.setBounds(center - DisplayUtil.dp2px(this@StudentControlDetailActivity, 44f), top, center + DisplayUtil.dp2px(this@StudentControlDetailActivity, 44f), bottom)
            }
        })

        controlToolbar.setNavigationOnClickListener { onBackPressed() }
        controlToolbarTitle.text = stuName

        viewModel.reqStuControlDetail()
    }

    companion object {
        @JvmStatic
        fun skipToThis(activity: Activity, stuName: String, stuId: Long, classId: Long) {
            val intent = Intent(activity, StudentControlDetailActivity::class.java)
            intent.putExtra("stuName", stuName)
            intent.putExtra("stuId", stuId)
            intent.putExtra("classId", classId)
            activity.startActivity(intent)
        }
    }

}
