/*
 * Formats a byte count as B, KB, MB or GB with the given number of decimals.
 */
package com.zalnerex.launcher.common.util

import com.zaze.utils.ZStringUtil

object FormatUtil {
    @JvmOverloads
    @JvmStatic
    fun toByteUnit(byteLength: Long, precision: Int = 2): String {
        val kb = byteLength shr 10
        val mb = byteLength shr 20
        val gb = byteLength shr 30
        return when {
            // Divides the whole-MB count, so bytes below one MB drop out: 1610612736 bytes gives
            // mb 1536 and "1.50GB". KB output likewise shows whole KB only.
            gb > 0 -> ZStringUtil.format("%." + precision + "fGB", mb.toFloat() / 1024)
            mb > 0 -> ZStringUtil.format("%." + precision + "fMB", kb.toFloat() / 1024)
            kb > 0 -> ZStringUtil.format("%." + precision + "fKB", kb * 1f)
            else -> ZStringUtil.format("%." + precision + "fB", byteLength * 1f)
        }
    }
}
