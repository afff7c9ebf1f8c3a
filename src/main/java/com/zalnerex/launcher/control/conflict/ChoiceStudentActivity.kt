/*
 * Shows the students of one class so the user can pick one, then opens that student's detail
 * screen. init registers observers on ConflictViewModel. List changes go to refreshStuList, error
 * messages go to showError, and the unusual status shows or hides an overlay fragment. Filter text
 * typed by the user is passed to filterStudentInfo. reqStudentList starts loading only after
 * classId has been copied from the launching intent.
 */
package com.zalnerex.launcher.control.conflict

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout

import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.data.entity.StudentSimpleInfo
import com.zalnerex.launcher.common.util.TextWatchAdapter
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.widget.UnusualStatusFragment
import com.zalnerex.launcher.control.R
import com.zalnerex.launcher.control.adapter.ChoiceStudentAdapter

import kotlin.jvm.JvmStatic

class ChoiceStudentActivity : AbsActivity() {

    companion object {

        /**
         * 进入到此界面
         *
         * @param context 上下文
         * @param classId 班级id
         */
        @JvmStatic
        fun skipToThis(context: Context, classId: Long) {
            // The "classId" extra key must match the one init reads; if the extra is missing, init
            // falls back to -1.
            with(Intent(context, ChoiceStudentActivity::class.java)) {
                putExtra("classId", classId)
                context.startActivity(this)
            }
        }
    }

    /**
     * Stays null until the first list arrives; refreshStuList then creates it once and reuses it
     * for every later update.
     */
    private var adapter: ChoiceStudentAdapter? = null
    private lateinit var viewModel: ConflictViewModel

    override fun getStatusBarColor(): Int = R.color.color_white

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.control_conflict_act)
        // 获取viewModel
        viewModel = obtainViewModel(this@ChoiceStudentActivity, ConflictViewModel::class.java)
                .apply {
                    // 观察 显示的学生列表的变化
                    showStuInfoList.observe(this@ChoiceStudentActivity, Observer<MutableList<StudentSimpleInfo>> {
                        refreshStuList(showStuInfoList.get())
                    })
                    // 错误消息
                    errorMessage.observe(this@ChoiceStudentActivity, Observer<String> {
                        showError(it)
                    })
                    // 观察不正常现象
                    unusualStatus.observe(this@ChoiceStudentActivity, Observer<UnusualStatusFragment.UnusualStatus> {
                        // A non-null status makes the overlay frame visible and hands the status
                        // to the embedded UnusualStatusFragment; null hides the overlay so the
                        // list shows again.
                        if (it != null) {
                            findViewById<FrameLayout>(R.id.controlFlFindNothing).visibility = View.VISIBLE
                            (supportFragmentManager.findFragmentById(R.id.controlFragmentUnusual) as UnusualStatusFragment?)
                                    ?.setUi(it)
                        } else {
                            findViewById<FrameLayout>(R.id.controlFlFindNothing).visibility = View.GONE
                        }
                    })
                }
        viewModel.classId = intent.getLongExtra("classId", -1)
        // 设置recyclerView
        findViewById<RecyclerView>(R.id.rvStuList).layoutManager = LinearLayoutManager(this@ChoiceStudentActivity)

        findViewById<EditText>(R.id.etFilter).addTextChangedListener(object : TextWatchAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is sent as an empty filter string, so the view model always
                // receives a non-null value.
                viewModel.filterStudentInfo(s?.toString() ?: "")
            }
        })
        findViewById<Toolbar>(R.id.controlToolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        viewModel.classId = intent.getLongExtra("classId", -1)
        // Called after classId is assigned, so the request uses the id taken from the intent.
        viewModel.reqStudentList()
    }

    fun refreshStuList(stuList: List<StudentSimpleInfo>?) {
        // The first call builds the adapter, attaches it to the RecyclerView and sets the click
        // listener; later calls only replace the data, so the listener is registered once.
        if (adapter != null) {
            // recyclerView已经有了适配器
            adapter!!.setDataList(stuList)
        } else {
            // 初始化适配器
            adapter = ChoiceStudentAdapter(this@ChoiceStudentActivity, stuList)
            findViewById<RecyclerView>(R.id.rvStuList).adapter = adapter
            adapter!!.setOnItemClickListener {

                // The detail screen needs both name and id; if either is null, an error message is
                // shown instead of navigating.
                if (it.name != null && it.id != null) {
                    StudentControlDetailActivity.skipToThis(this@ChoiceStudentActivity,
                            it.name!!,
                            it.id!!,
                            viewModel.classId)
                } else {
                    showError("学生信息为空！")
                }
            }
        }
    }
}
