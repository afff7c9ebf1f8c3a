/*
 * Lets the user pick one string from a list shown in a ValueSelectView. initData stores a title
 * and values, and onCreate, which runs on the dialog's first show, copies them into the inflated
 * views, so initData must be called before showing. An inner listener only records the selected
 * index; the confirm button passes the value at that index to the outside listener, then
 * dismisses. canCancel controls both the cancel button's visibility and whether the dialog can be
 * cancelled.
 */
package com.zalnerex.launcher.common.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zalnerex.launcher.common.R
import com.zaze.utils.ZOnClickHelper

/**
 * description: 选择值的对话框
 */
class ChooseValueDialog : Dialog {
    private var title: String? = null
    /**
     * Own copy made by initData; it stays null until then, and in that case onCreate leaves the
     * selector's values untouched.
     */
    private var values: List<String>? = null

    private lateinit var chooseValueTitleTv: TextView
    private lateinit var chooseValueSureTv:  TextView
    private lateinit var chooseValueCancelTv:  TextView
    private lateinit var valueSelectView:  ValueSelectView

    /**
     * 是否可以取消
     */
    var canCancel: Boolean = true
        set(value) {
            // Either value is applied right away; onCreate applies it again once the views exist.
            field = value
            if (value) {
                // 视图在 onCreate 之前尚未创建, 届时由 onCreate 处理可见性
                if (::chooseValueCancelTv.isInitialized) {
                    chooseValueCancelTv.visibility = View.VISIBLE
                }
                setCancelable(true)
            } else {
                if (::chooseValueCancelTv.isInitialized) {
                    chooseValueCancelTv.visibility = View.INVISIBLE
                }
                setCancelable(false)
            }
        }

    /**
     * 选择的下标
     */
    private var choseIndex: Int = 0
    /**
     * Outside listener, called once on confirm rather than on each change the selector reports.
     */
    private var onValueChoseListener: ValueSelectView.OnValueChangedListener? = null

    constructor(context: Context) : super(context)

    /**
     * This runs before onCreate, so the setter finds the views uninitialized and only calls
     * setCancelable.
     */
    constructor(context: Context, canCancel: Boolean) : this(context) {
        this.canCancel = canCancel
    }

    fun getOnValueChoseListener(): ValueSelectView.OnValueChangedListener? {
        return onValueChoseListener
    }

    fun setOnValueChoseListener(onValueChoseListener: ValueSelectView.OnValueChangedListener?) {
        this.onValueChoseListener = onValueChoseListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(R.color.transparent)
        val contentView = layoutInflater.inflate(R.layout.dialog_choose_value, null)
        chooseValueTitleTv = contentView.findViewById(R.id.choose_value_title_tv)
        chooseValueSureTv = contentView.findViewById(R.id.choose_value_sure_tv)
        chooseValueCancelTv = contentView.findViewById(R.id.choose_value_cancel_tv)
        valueSelectView = contentView.findViewById(R.id.choose_value_content_view)

        ZOnClickHelper.setOnClickListener(chooseValueCancelTv, View.OnClickListener { v ->
            dismiss()
        })

        // choseIndex starts at 0, so confirming before the selector reports any change hands over
        // the first value.
        ZOnClickHelper.setOnClickListener(chooseValueSureTv, View.OnClickListener { v ->
            onValueChoseListener?.onValueChanged(valueSelectView.getValue(choseIndex), choseIndex)
            dismiss()
        })
        chooseValueTitleTv.text = title
        // Values given to initData after onCreate has run never reach the selector, since this
        // copy happens only here.
        values?.apply {
            valueSelectView.setValues(ArrayList(this))
        }
        valueSelectView.setOnValueChangedListener(object : ValueSelectView.OnValueChangedListener {
            override fun onValueChanged(value: String, index: Int) {
                this@ChooseValueDialog.choseIndex = index
            }
        })

        if (canCancel) {
            chooseValueCancelTv.visibility = View.VISIBLE
            setCancelable(true)
        } else {
            // INVISIBLE rather than GONE keeps the cancel button's space in the layout.
            chooseValueCancelTv.visibility = View.INVISIBLE
            setCancelable(false)
        }

        setContentView(contentView)
    }

    /**
     * Copies the collection, so later changes to the caller's collection do not reach the dialog.
     */
    fun initData(title: String, values: Collection<String>) {
        this.title = title
        this.values = ArrayList(values)
    }

}
