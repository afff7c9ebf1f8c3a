package com.zalnerex.launcher.common.data.source

import com.zalnerex.launcher.common.data.entity.AssistTaskResult
import com.zaze.utils.ZCallback

interface AssistDataSource {
    /**
     * Remote assistance on the server; every answer goes to the callback.
     */
    interface Remote {
        /**
         * 获取后台发布的协助
         */
        fun requestAssist(callback: ZCallback<String>)

        /**
         * 获取协助任务
         */
        fun requestAssistTask(id: String, callback: ZCallback<String>)

        /**
         * 协助心跳
         */
        fun sendAssistHeart(id: String, callback: ZCallback<String>)

        /**
         * 上传协助结果
         */
        fun upAssistResult(task: AssistTaskResult, callback: ZCallback<String>)
    }
}
