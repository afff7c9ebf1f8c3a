/*
 * Shows one app's period statuses for one class and lets the user resolve conflicts over them. The
 * launching intent carries the app name, package name, class entity and control-auth flag, which
 * init hands to AppPeriodViewModel. The view model's LiveData for errors, loading and unusual
 * status drive dialogs, a progress indicator and a placeholder frame. Data loads first after the
 * refresh layout's post, then again on pull-to-refresh and on every activity result. Conflicts
 * come back through a view model callback that opens a modal dialog. EventBus control-auth events
 * update the view model while registered, from init until onDestroy.
 */
package com.zalnerex.launcher.control.period

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.data.entity.ClassEntity
import com.zalnerex.launcher.common.data.entity.ControlEntity
import com.zalnerex.launcher.common.data.entity.ControlResponseEntity
import com.zalnerex.launcher.common.event.ControlAuthEvent
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.widget.UnusualStatusFragment
import com.zalnerex.launcher.common.widget.refresh.PullToRefreshView
import com.zalnerex.launcher.control.R
import com.zalnerex.launcher.control.adapter.AppPeriodStatusAdapter
import com.zalnerex.launcher.control.adapter.ConflictAdapter
import com.zalnerex.launcher.control.conflict.ChoiceStudentActivity
import com.zalnerex.launcher.control.databinding.ControlAppPeriodActBinding
import com.zaze.utils.ZStringUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ControlAppPeriodActivity : AbsActivity() {
    /**
     * Only the most recent conflict dialog is kept, since each showConflictDialog call overwrites
     * this, so onDestroy can dismiss only that one.
     */
    private var conflictDialog: android.app.Dialog? = null

    companion object {
        private const val APP_NAME = "app_name"
        private const val PACKAGE_NAME = "package_name"
        private const val CLASS_ENTITY = "class_entity"
        private const val CONTORL_AUTH = "control_auth"

        /**
         * Stores the arguments under the companion keys, which init and appPeriodSetting read
         * back, so a renamed key must change in all three places.
         */
        fun start(context: Context, appName: String, packageName: String, classEntity: ClassEntity,
                  controlAuth: Boolean) {
            val intent = Intent(context, ControlAppPeriodActivity::class.java)
            intent.putExtra(APP_NAME, appName)
            intent.putExtra(PACKAGE_NAME, packageName)
            intent.putExtra(CLASS_ENTITY, classEntity)
            intent.putExtra(CONTORL_AUTH, controlAuth)
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: AppPeriodViewModel
    private lateinit var dataBinding: ControlAppPeriodActBinding

    override fun getStatusBarColor(): Int {
        return R.color.color_white
    }

    override fun init(savedInstanceState: Bundle?) {
        // Registration here is matched by unregister in onDestroy; authChange receives events only
        // between the two.
        EventBus.getDefault().register(this)
        dataBinding = DataBindingUtil.setContentView<ControlAppPeriodActBinding>(this, R.layout.control_app_period_act)
        // Without a lifecycle owner, LiveData used in the layout's binding expressions would not
        // update the views.
        dataBinding.setLifecycleOwner(this)

        val model = obtainViewModel(AppPeriodViewModel::class.java)
        // A missing control-auth extra is read as false.
        model.init(intent.getStringExtra(APP_NAME), intent.getStringExtra(PACKAGE_NAME), intent.getParcelableExtra(CLASS_ENTITY), intent.getBooleanExtra(CONTORL_AUTH, false))

        model.errorMessage.observe(this, Observer { s ->
            showErrorDialog(s)
        })
        model.dataLoading.observe(this, Observer { b ->
            progress(b)
        })

        // A non-null status shows the placeholder frame and, if the fragment is found, passes the
        // status to it; null hides the frame again.
        model.unusualStatus.observe(this, Observer { status ->
            when {
                null != status -> {
                    val layout = findViewById<FrameLayout>(R.id.controlFlFindNothing)
                    layout.visibility = android.view.View.VISIBLE
                    (supportFragmentManager.findFragmentById(R.id.controlFragmentUnusual) as UnusualStatusFragment?)?.let {
                        it.setUi(status)
                    }
                }
                else -> {
                    val layout = findViewById<FrameLayout>(R.id.controlFlFindNothing)
                    layout.visibility = android.view.View.GONE
                }
            }

        })
        viewModel = model
        dataBinding.setViewModel(model)

        // The lambda captures this activity, so onDestroy clears it to keep the view model, which
        // can outlive the activity, from calling a destroyed one.
        viewModel.onConflictListener = { conflictList: List<ControlResponseEntity.StuListBean>, periodsBean: ControlEntity.PeriodsBean ->
            showConflictDialog(conflictList, periodsBean)
        }

        val toolbar = findViewById<Toolbar>(R.id.controlAppPeriodToolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        val title = findViewById<TextView>(R.id.controlAppPeriodToolbarTitle)
        title.text = ZStringUtil.parseString(intent.getStringExtra(APP_NAME))

        val recyclerView = findViewById<RecyclerView>(R.id.controlAppPeriodRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The adapter is given the view model's appPeriodList instance itself and the view model
        // for item actions.
        val adapter = AppPeriodStatusAdapter(recyclerView.context, viewModel.appPeriodList, viewModel)
        recyclerView.adapter = adapter

        val refreshLayout = findViewById<PullToRefreshView>(R.id.controlAppPeriodRefreshLayout)
        refreshLayout.setOnRefreshListener {
            viewModel.loadAppPeriod()
        }
        // Posting delays the first load until the main looper runs this message, after init has
        // returned.
        refreshLayout.post {
            viewModel.loadAppPeriod()
        }

    }

    /**
     * Forwards the same four extras to the settings screen, started for result so that returning
     * triggers a reload.
     */
    fun appPeriodSetting(view: View) {
        ControlAppPeriodSettingActivity.startForResult(this, intent.getStringExtra(APP_NAME),
            intent.getStringExtra(PACKAGE_NAME), intent.getParcelableExtra(CLASS_ENTITY), intent.getBooleanExtra(CONTORL_AUTH, false))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for any request or result code, including a cancelled result.
        viewModel.loadAppPeriod()
    }

    override fun onDestroy() {
        // Steps run before super.onDestroy, and the open conflict dialog is dismissed so its
        // window is not left attached to a finishing activity.
        viewModel.onConflictListener = null
        EventBus.getDefault().unregister(this)
        conflictDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * 控制权限变更时同步到 ViewModel
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authChange(event: ControlAuthEvent) {
        // Any event other than TRUE, not only an explicit false, turns control authority off.
        if (event == ControlAuthEvent.TRUE) {
            viewModel.controlAuth.set(true)
        } else {
            viewModel.controlAuth.set(false)
        }
    }

    private fun showConflictDialog(conflictList: List<ControlResponseEntity.StuListBean>, periodsBean: ControlEntity.PeriodsBean) {
        val dialog = android.app.Dialog(this, com.zalnerex.launcher.common.R.style.TransparentDialog).also { conflictDialog = it }
        val view = View.inflate(this, R.layout.control_conflict_list_dialog, null)
        // With cancelling disabled, back and outside touches do nothing; only Cancel or Sure close
        // the dialog.
        dialog.setCancelable(false)
        dialog.setContentView(view)
        val rvContent: RecyclerView = view.findViewById(R.id.rvContent)
        // Conflicting students are laid out three per row.
        rvContent.layoutManager = GridLayoutManager(this, 3)
        rvContent.adapter = ConflictAdapter(this, conflictList)
        val tvSure: TextView = view.findViewById(R.id.tvSure)
        val tvCancel: TextView = view.findViewById(R.id.tvCancel)
        val tvLookOverDetail: TextView = view.findViewById(R.id.tvLookOverDetail)
        // Assigning flags replaces every existing paint flag, including anti-aliasing, which is
        // why the next line switches it back on.
        tvLookOverDetail.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvLookOverDetail.paint.isAntiAlias = true
        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        tvSure.setOnClickListener {
            // Passes the conflicting period with the fixed arguments 0 and 2 to the view model,
            // then closes the dialog.
            viewModel.modifyPeriodStatus(periodsBean, 0, 2)
            dialog.dismiss()
        }
        // This link leaves the dialog open and opens the student screen for the current class id.
        tvLookOverDetail.setOnClickListener {
            // 跳转学生信息
            ChoiceStudentActivity.skipToThis(this, viewModel.classEntity.classId)
        }
        dialog.show()
    }
}
