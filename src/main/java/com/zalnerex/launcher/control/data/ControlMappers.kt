package com.zalnerex.launcher.control.data

import com.zalnerex.launcher.common.constants.error.ErrorCode
import com.zalnerex.launcher.common.data.entity.ControlDetailEntity
import com.zalnerex.launcher.common.data.entity.ControlEntity
import com.zalnerex.launcher.common.data.entity.ControlPolicy
import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.common.http.ResponseException
import com.zaze.utils.JsonUtil
import io.reactivex.functions.Function

/**
 * The body of a successful response parsed as [cls]; a failed response or a body that does not
 * parse ends the stream with ResponseException.
 */
private fun <T> parseBody(response: LResponse, cls: Class<T>): T {
    if (!response.isSuccessful) {
        throw ResponseException(response)
    }
    return JsonUtil.parseJson(response.responseBody, cls)
            ?: throw ResponseException(response.setError(ErrorCode.ERROR_DEAL_DATA))
}

/**
 * 老师端班级管控详情
 */
internal val teaForbiddenDetailMapper = Function<LResponse, ControlEntity> {
    parseBody(it, ControlEntity::class.java)
}

/**
 * 管控策略 (可设置的时间范围)
 */
internal val controlPolicyMapper = Function<LResponse, ControlPolicy> {
    parseBody(it, ControlPolicy::class.java)
}

/**
 * 学生的管控详情
 */
internal val stuControlDetailMapper = Function<LResponse, ControlDetailEntity> {
    parseBody(it, ControlDetailEntity::class.java)
}
