package com.zalnerex.launcher.common.data.entity

/**
 * What a launcher version brings (GET /api/v1/applications/{appId}/versions/{versionCode}/info): the explanation
 * and the assisting hint shown under it. Field names inferred.
 */
class AppUpdateExplain {
    var explain: String? = null
    var assist: String? = null
}
