/*
 * Shows the control screen for a selected class by binding its layout to a ControlViewModel and
 * reacting to that model's live data. An unusual status toggles an overlay, a choose-class command
 * opens a popup listing classes, and the selected class sets the toolbar title. The first load
 * runs either after the update explanation dialog is confirmed or right after init; later loads
 * come from pull-to-refresh or a Wi-Fi event while online. The activity stays registered on the
 * EventBus from init to onDestroy, so Wi-Fi and control-authorization events reach it on the main
 * thread.
 */
package com.zalnerex.launcher.control

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.xh.view.util.DisplayUtil
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.common.event.ControlAuthEvent
import com.zalnerex.launcher.common.event.WifiEvent
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.util.ext.setupActionBar
import com.zalnerex.launcher.common.widget.UnusualStatusFragment
import com.zalnerex.launcher.common.widget.refresh.PullToRefreshView
import com.zalnerex.launcher.component.ext.onClick
import com.zalnerex.launcher.control.adapter.ChoiceClassAdapter
import com.zalnerex.launcher.control.conflict.ChoiceStudentActivity
import com.zalnerex.launcher.control.databinding.ControlActBinding
import com.zalnerex.launcher.control.setting.ControlSettingActivity
import com.zalnerex.launcher.router.anno.Router
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Router(path = "/control/main")
class ControlActivity : AbsActivity() {

    private lateinit var viewModel: ControlViewModel
    private lateinit var dataBinding: ControlActBinding

    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    override fun init(savedInstanceState: Bundle?) {

        EventBus.getDefault().register(this)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.control_act)
        dataBinding.lifecycleOwner = this
        viewModel = obtainViewModel(ControlViewModel::class.java)
        // A non-null status shows the overlay frame and passes the status to the embedded
        // UnusualStatusFragment if one is attached; null hides the frame.
        viewModel.unusualStatus.observe(this, Observer {
            if (it != null) {
                findViewById<FrameLayout>(R.id.controlFlFindNothing).visibility = View.VISIBLE
                val unusualFragment =
                    supportFragmentManager.findFragmentById(R.id.controlFragmentUnusual)
                unusualFragment?.let { fragment ->
                    (fragment as UnusualStatusFragment).setUi(it)
                }
            } else {
                findViewById<FrameLayout>(R.id.controlFlFindNothing).visibility = View.GONE
            }
        })
        viewModel.chooseClassCommand.observe(this, Observer {
            showChooseClass()
        })
        viewModel.errorMessage.observe(this, Observer {
            showError(it)
        })

        viewModel.dataLoading.observe(this, Observer { shown ->
            progress(shown)
        })


        viewModel.progress.observe(this, Observer {
            showErrorDialog(it)
        })

        viewModel.selectedClass.observe(this, Observer {
            // With no selected class, the title falls back to the placeholder text.
            findViewById<TextView>(R.id.controlToolbarTitle).text =
                it?.className ?: "请选择班级"
        })

        dataBinding.viewModel = viewModel

        findViewById<ImageView>(R.id.controlToolbarClass).setOnClickListener {
            showPopChoiceClassAndStuList()
        }
        // The action bar's own title is hidden because the separate title TextView shows the class
        // name.
        findViewById<Toolbar>(R.id.controlToolbar).run {
            this@ControlActivity.setupActionBar(this) {
                setDisplayShowTitleEnabled(false)
            }
            setNavigationOnClickListener { onBackPressed() }
        }

        findViewById<TextView>(R.id.controlToolbarTitle).onClick {
            viewModel.trySelectClass(true)
        }


        findViewById<ImageView>(R.id.controlToolbarClass).run {
            // The icon is wrapped with DrawableCompat before the dark tint is applied, so the tint
            // works through the compat path.
            val wrap = DrawableCompat.wrap(resources.getDrawable(R.drawable.nav_more_btn))
            DrawableCompat.setTint(wrap, resources.getColor(R.color.black_dark))
            setImageDrawable(wrap)
        }

        findViewById<PullToRefreshView>(R.id.controlRefreshLayout).setOnRefreshListener {
            viewModel.load()
        }

        // If the model reports an update, the dialog's button triggers the first load. Otherwise
        // the load is posted to the refresh view, so it runs on a later main-thread pass after
        // init returns.
        if (viewModel.isUpdate()) {
            showUpdateDialog()
        } else {
            findViewById<PullToRefreshView>(R.id.controlRefreshLayout).post {
                viewModel.load()
            }
        }

    }

    /**
     * The dialog cannot be cancelled, so back presses and outside taps do not close it; its button
     * is the only way out, and it starts the first load before dismissing.
     */
    private fun showUpdateDialog() {
        val dialog = Dialog(this, com.zalnerex.launcher.common.R.style.TransparentDialog)
        val contentView = View.inflate(this, R.layout.control_explain_dialog, null)
        contentView.findViewById<TextView>(R.id.tvIknow).setOnClickListener {
            viewModel.load()
            dialog.dismiss()
        }
        dialog.setContentView(contentView)
        dialog.setCancelable(false)
        dialog.show()
    }


    private fun showChooseClass() {

        BuryDetail.onClick("10141")
        val dataList = viewModel.getClassNameList()
        // An empty class list shows an error message instead of an empty popup.
        if (dataList.isEmpty()) {
            showError("没有可选择的班级")
            return
        }
        // The height is 64 dp per class, capped at 352 dp. For example, 3 classes give 192 dp,
        // while 10 classes hit the 352 dp cap and the list scrolls.
        PopupWindow(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DisplayUtil.dp2px(this, minOf(dataList.size * 64, 352))
        ).run popup@{
            val popView = layoutInflater.inflate(R.layout.control_choice_class_pop, null)
            popView.findViewById<RecyclerView>(R.id.controlRvChoiceClassPop).run {
                layoutManager = LinearLayoutManager(this@ControlActivity)
                val adapter = ChoiceClassAdapter(this@ControlActivity, dataList)
                // The current selection is marked in the list. Picking an item updates the model's
                // selection and closes this popup through the popup label.
                adapter.tryToSetChoice(viewModel.selectedClass.get())
                adapter.onItemSelectedListener = {
                    viewModel.updateSelectedClass(it)
                    this@popup.dismiss()
                }
                setAdapter(adapter)
            }
            contentView = popView
            // Being focusable with a background set lets a tap outside the popup close it.
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The popup drops down under the toolbar, 1 dp below it.
            showAsDropDown(
                findViewById<Toolbar>(R.id.controlToolbar),
                0, DisplayUtil.dp2px(this@ControlActivity, 1f)
            )
        }

    }

    override fun onDestroy() {

        // Unregistering here pairs with the register call in init, so the bus no longer delivers
        // events to this destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun showPopChoiceClassAndStuList() {
        // The popup is 154 dp wide, anchored to the more button and shifted 88 dp left and 16 dp
        // down.
        PopupWindow(DisplayUtil.dp2px(this@ControlActivity, 154f), ViewGroup.LayoutParams.WRAP_CONTENT).run {
            val popView = layoutInflater.inflate(R.layout.control_more_info_pop, null)
            popView.findViewById<TextView>(R.id.controlMoreStuListTv).setOnClickListener {
                // Without a selected class, the student list opens with classId -1.
                val classId = viewModel.selectedClass.get()?.classId ?: -1L
                ChoiceStudentActivity.skipToThis(this@ControlActivity, classId)
                this@run.dismiss()
            }
            popView.findViewById<TextView>(R.id.controlMoreSettingTv).setOnClickListener {
                // Settings open only when a class is selected, but the popup closes in both cases.
                viewModel.selectedClass.get()?.run {
                    ControlSettingActivity.startActivity(this@ControlActivity, this.classId)
                }
                this@run.dismiss()
            }
            contentView = popView
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            showAsDropDown(
                findViewById<ImageView>(R.id.controlToolbarClass),DisplayUtil.dp2px(this@ControlActivity,-88f),
                DisplayUtil.dp2px(this@ControlActivity,16f)
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealWifiEvent(event: WifiEvent) {

        // The screen reloads only while the session reports online; other Wi-Fi events change
        // nothing.
        if (SessionData.isOnline()) {
            viewModel.load()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authChange(event: ControlAuthEvent) {
        // Any event value other than TRUE sets controlAuth to false.
        if (event == ControlAuthEvent.TRUE) {
            viewModel.controlAuth.set(true)
        } else {
            viewModel.controlAuth.set(false)
        }
    }
}
