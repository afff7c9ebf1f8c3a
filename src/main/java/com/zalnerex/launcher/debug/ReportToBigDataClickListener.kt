package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.log.ClientLogType
import com.zalnerex.launcher.log.LogFile
import com.zalnerex.launcher.log.LogUpload

/**
 * "上报到(大数据)": uploads the statistics log and reports it to the big-data service.
 */
internal class ReportToBigDataClickListener(private val presenter: DebugPresenter) : View.OnClickListener {
    override fun onClick(v: View?) {
        LogUpload.uploadToBigData(LogFile.LOG_STATISTICS, ClientLogType.STATISTICS.type, LogCallback("上报到(大数据)"))
    }
}
