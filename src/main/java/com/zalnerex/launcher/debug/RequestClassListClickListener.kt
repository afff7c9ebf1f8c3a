/*
 * On click, requests the teacher's class list from the class model, and LogCallback only logs the
 * result or the error.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.common.model.ModelFactory

/**
 * "请求班级列表": the teacher's class list.
 */
internal class RequestClassListClickListener(private val presenter: DebugPresenter) : View.OnClickListener {
    override fun onClick(v: View?) {
        ModelFactory.getClassModel().reqTeaClassList(LogCallback("请求班级列表"))
    }
}
