/*
 * Dialog that lets the user pick one avatar from the view model's avatar list in a three-column
 * grid and submit it. onCreateView obtains UserCenterViewModel and stores it before onViewCreated
 * calls initView, which reads it. The dialog closes on cancel or when showAvatarDialog emits
 * false. Confirming sends the chosen entry's path and md5 to reqChangeUserAvatar.
 */
package com.zalnerex.launcher.library.usercenter.ui

import android.arch.lifecycle.Observer
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalnerex.launcher.common.util.BuryUtil
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.library.usercenter.adapter.ChoiceAvatarAdapter
import com.zalnerex.launcher.library.usercenter.viewmodel.UserCenterViewModel
import com.zalnerex.launcher.user.R
import com.zaze.utils.ZOnClickHelper
import kotlinx.android.synthetic.main.fragment_choice_avatar.*

class ChoiceAvatarDialogFragment : DialogFragment() {
    private lateinit var viewModel: UserCenterViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets a transparent drawable as the window background so only the layout's own background
        // shows.
        dialog?.window?.run {
            //去掉默认dialog背景
            setBackgroundDrawable(ColorDrawable(0))
        }
        val viewModel = obtainViewModel(this, UserCenterViewModel::class.java)
        viewModel.showAvatarDialog.observe(viewLifecycleOwner, Observer {
            // Written as false == it so that a null value does not dismiss the dialog.
            if (false == it) {
                dismiss()
            }
        })
        this.viewModel = viewModel
        return inflater.inflate(R.layout.fragment_choice_avatar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        rvAvatarList.layoutManager = GridLayoutManager(activity, 3)
        rvAvatarList.itemAnimator = null
        val list = viewModel.avatarList ?: arrayListOf()
        val adapter = ChoiceAvatarAdapter(activity!!, list)
        // Each tap records a tracking event carrying the tapped entry's path; the confirm button
        // later reads the selection from adapter.currentChoiceIndex.
        adapter.setListener { index ->
            BuryUtil.savaAvatarBury(BuryUtil.CHOICE_AVATAR_TYPE, "点击列表中的头像", adapter.dataList[index].path)
        }
        rvAvatarList.adapter = adapter
        tvCancel.setOnClickListener {
            dismiss()
        }
        ZOnClickHelper.setOnClickListener(tvTrue, View.OnClickListener {
            val index = adapter.currentChoiceIndex
            // Ignores an index outside the list; for example, with three items an index of -1 or 3
            // sends nothing.
            if (index in 0 until adapter.dataList.size) {
                val entity = adapter.dataList[index]
                viewModel.reqChangeUserAvatar(entity.path, entity.md5)
            }
        })
    }
}
