/*
 * Shows the remote-assist status and lets the user request assistance. Status integers arrive as
 * broadcasts, are written into viewModel.reqStatus, and its observer passes them to statusChanged,
 * which picks button state, texts and image by indexing arrays with the status. The view model's
 * finish and errorMessage events close the screen or show an error.
 */
package com.zalnerex.launcher.assist

import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Html

import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.util.IpcHelper
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.util.ext.set
import com.zalnerex.launcher.common.widget.IntervalButtonWidget
import com.zalnerex.launcher.router.anno.Router

import kotlinx.android.synthetic.main.activity_remote_assist2.*

@Router(path = "/app/assist")
class RemoteAssistActivity : AbsActivity() {
    lateinit var viewModel: RemoteViewModel

    // setContentView must come before initView because the synthetic view properties read views
    // from this layout.
    override fun init(savedInstanceState: Bundle?) {
        // 初始化 viewModel
        initViewModel()

        // 布局
        setContentView(R.layout.activity_remote_assist2)

        // 初始化视图
        initView()

        // 状态监听
        initStatus()
    }

    private fun initViewModel() {
        viewModel = obtainViewModel(this, RemoteViewModel::class.java)
        // Null values are skipped; any other status goes to statusChanged.
        viewModel.reqStatus.observe(this, Observer {
            if (it != null) {
                statusChanged(it)
            }
        })
        // Every emission of finish closes the activity, whatever its value.
        viewModel.finish.observe(this, Observer { finish() })
        viewModel.errorMessage.observe(this, Observer { showError(it) })
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener({
            onBackPressed()
        })
        tv_top.text = Html.fromHtml(resources.getString(R.string.assist_msg))
        // Created here and stopped in onDestroy; onDestroy fails on this lateinit field if
        // initView never ran.
        intervalButtonWidget = IntervalButtonWidget(tvStartAssist, "重新获取协助", 10);
        // reqAssist sets status 3 at once, which disables this button for the request.
        tvStartAssist.setOnClickListener({
            intervalButtonWidget.start()
            viewModel.reqAssist()
        })
    }

    //- 协助进度更新服务-start--------------------------------------------------------------------------
    private lateinit var intervalButtonWidget: IntervalButtonWidget
    private val mBtnTextArray: Array<String> by lazy {
        resources.getStringArray(R.array.btn_assist_text)
    }
    private val mTxtTextArray: Array<String> by lazy {
        resources.getStringArray(R.array.title_assist_text)
    }
    // Six images match statuses 0 to 5; statuses 2 and 5 share the disconnect image.
    private val mImgIdArray = intArrayOf(R.mipmap.assist_ready, R.mipmap.assisting, R.mipmap.assist_disconnect, R.mipmap.assist_request, R.mipmap.assist_finish, R.mipmap.assist_disconnect)

    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra is treated as status 0.
            val status = intent.getIntExtra("status", 0)
            if (intent.action.equals("com.xh.common.service.assist")) {
                viewModel.reqStatus.set(status)
            }
        }
    }

    private fun initStatus() {
        val intentFilter = IntentFilter("com.xh.common.service.assist");
        registerReceiver(mBroadcastReceiver, intentFilter);
        // The Messenger is set only in the connection callback, so on a first bind the next line
        // passes null and the status arrives only through broadcasts.
        AssistManager.bindAssist(BaseApplication.mContext)
        IpcHelper.sendGetSTatusMessage(AssistManager.getMessenger())
    }

    fun statusChanged(status: Int) {
        // Statuses outside either array, such as -1 or 6, are ignored entirely.
        if (status !in mTxtTextArray.indices || status !in mImgIdArray.indices) {
            return
        }
        // Status 5 matches no branch, so the enabled state stays as it was: after reqAssist sets 3
        // and then fails with 5, the button remains disabled.
        when (status) {
            0, 2, 4 -> {
                tvStartAssist.isEnabled = true
            }
            1, 3 -> {
                tvStartAssist.isEnabled = false
            }
        }
        // Status 5 keeps the current button text; other statuses also need an entry in the button
        // text array.
        if (status != 5 && status in mBtnTextArray.indices)
            tvStartAssist.text = mBtnTextArray[status]
        tvStatus.text = mTxtTextArray[status]
        ivStatus.setImageResource(mImgIdArray[status])
    }

    override fun onDestroy() {
        super.onDestroy()
        // The widget is stopped and the receiver is unregistered here, pairing the registration
        // made in initStatus.
        intervalButtonWidget.stop()
        unregisterReceiver(mBroadcastReceiver)
    }
    //- 协助进度更新服务-end--------------------------------------------------------------------------

    override fun getStatusBarColor(): Int {
        return R.color.white
    }
}
