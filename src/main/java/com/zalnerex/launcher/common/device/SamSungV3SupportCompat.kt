package com.zalnerex.launcher.common.device

import com.xh.xhcore.common.util.XHLog

/**
 * 三星 v3 设备 (Knox v3 SDK): the same apps are kept, removed and forbidden as on the other Samsung
 * devices.
 */
class SamSungV3SupportCompat : SamSungSupportCompat() {
    init {
        XHLog.i(TAG, "加载三星v3设备支持配置")
    }
}
