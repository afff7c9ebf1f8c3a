/*
 * Shows the period control page: the controlled apps from the shared ControlViewModel, the last
 * refresh time and a sentence naming the current control mode. Tapping a row opens the per-app
 * period screen and tapping the mode name opens the settings screen, both only when a class is
 * selected. The fragment also listens on the default EventBus for ControlSettingEvent, registering
 * in onCreateView and unregistering in onDestroy, and reloads the mode list for the selected
 * class.
 */
package com.zalnerex.launcher.control

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.event.ControlSettingEvent
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.component.pop.PopUtil
import com.zalnerex.launcher.control.adapter.ControlPeriodAppAdapter
import com.zalnerex.launcher.control.databinding.ControlPeriodFragBinding
import com.zalnerex.launcher.control.period.ControlAppPeriodActivity
import com.zalnerex.launcher.control.setting.ControlSettingActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 时间段
 */
class ControlPeriodFragment : AbsFragment() {
    private lateinit var dataBinding: ControlPeriodFragBinding
    internal lateinit var viewModel: ControlViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = ControlPeriodFragBinding.inflate(inflater, container, false)
        viewModel = obtainViewModel(ControlViewModel::class.java).apply {
            // These observers use the view as owner and dereference view!!, so they rely on
            // updates arriving only while the view exists.
            lastChange.observe(viewLifecycleOwner, Observer { this@ControlPeriodFragment.view!!.findViewById<TextView>(R.id.controlTvRefreshTime).text = it })
            controlModelName.observe(viewLifecycleOwner, Observer { updateControlModelName(it) })
        }
        dataBinding.viewModel = viewModel
        // onCreateView can run again for the same instance while unregistering happens only in
        // onDestroy, so the check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<RecyclerView>(R.id.controlPeriodRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter receives the view model's periodAppList directly; a row click with no
            // selected class is ignored.
            adapter = ControlPeriodAppAdapter(context, viewModel.periodAppList).apply {
                addOnItemClickListener(ControlPeriodAppAdapter.OnItemClickListener { appName, packageName ->
                    viewModel.selectedClass.get()?.let {
                        ControlAppPeriodActivity.start(
                                context,
                                appName,
                                packageName,
                                it,
                                viewModel.controlAuth.get() ?: false)
                    }
                })
            }
        }
        this.view!!.findViewById<ImageView>(R.id.controlPeriodStatus).setOnClickListener { viewModel.periodStatusChanged() }
        this.view!!.findViewById<TextView>(R.id.tvControlHint).setOnClickListener { PopUtil.getControlExplain(it) }
    }

    /**
     * A null name clears the mode text; otherwise the name inside the sentence becomes a link to
     * the settings screen.
     */
    fun updateControlModelName(controlModelName: String?) {
        if (controlModelName == null) {
            view!!.findViewById<TextView>(R.id.controlTvControlMode).setText("")
        } else {
            val message = "管控开启，应用已被管控，当前模式为「$controlModelName」"
            // Both spans run from 18 to 18 plus the name length; for a two-character name that is
            // 18 to 20, ending just before the closing bracket, so editing the prefix text means
            // changing the offset too.
            val spannable = SpannableString(message)
            // 18 为「之后模式名的起始位置
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    viewModel.selectedClass.get()?.let {
                        // context!! assumes the fragment is still attached when the link is
                        // tapped.
                        ControlSettingActivity.startActivity(context!!, it.classId)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Setting only the color, without calling the superclass, leaves the link
                    // without the default underline.
                    ds.color = ds.linkColor
                }

            }, 18, 18 + controlModelName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#0B618C")), 18, 18 + controlModelName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
            view!!.findViewById<TextView>(R.id.controlTvControlMode).movementMethod = LinkMovementMethod.getInstance()
            view!!.findViewById<TextView>(R.id.controlTvControlMode).text = spannable
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControlSettingEvent(event: ControlSettingEvent) {
        // The event's content is not read; it only triggers a reload, and nothing happens when no
        // class is selected.
        viewModel.selectedClass.get()?.let { viewModel.loadControlModelList(it.classId) }
    }
}
