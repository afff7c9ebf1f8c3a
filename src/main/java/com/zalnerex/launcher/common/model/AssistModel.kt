package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.router.anno.Model
import com.zaze.utils.ZCallback

/**
 * 远程协助: the assist the school published for this device, and the device's heartbeat while it is assisted.
 */
@Model(path = "/common/data/AssistModelImpl")
interface AssistModel {

    /**
     * 获取后台发布的协助; the callback gets the assist as JSON ({"id", ...})
     */
    fun requestAssist(callback: ZCallback<String>)

    /**
     * 协助心跳: the device is in the assist with this id
     */
    fun sendAssistHeart(id: String, callback: ZCallback<String>)
}
