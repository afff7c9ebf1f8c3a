/*
 * Builds a single padded TextView with the bytes this app and the whole device have received and
 * sent, read from TrafficStats once when the screen is created.
 */
package com.zalnerex.launcher.library.network.ui.impl

import android.net.TrafficStats
import android.os.Bundle
import android.os.Process
import android.widget.TextView
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.util.FormatUtil

/**
 * 流量统计: the traffic the launcher and the whole device have received and sent since boot.
 */
class NetworkStatsActivity : AbsActivity() {

    override fun init(savedInstanceState: Bundle?) {
        val uid = Process.myUid()
        val text = TextView(this)
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        text.text = "本应用 接收: ${size(TrafficStats.getUidRxBytes(uid))} 发送: ${size(TrafficStats.getUidTxBytes(uid))}\n" +
                "全部 接收: ${size(TrafficStats.getTotalRxBytes())} 发送: ${size(TrafficStats.getTotalTxBytes())}"
        setContentView(text)
    }

    /**
     * TrafficStats returns a negative value where the device cannot count traffic; that case shows
     * the unsupported text instead of a size.
     */
    private fun size(bytes: Long): String = if (bytes < 0) "不支持" else FormatUtil.toByteUnit(bytes)
}
