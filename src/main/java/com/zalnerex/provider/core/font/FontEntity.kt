package com.zalnerex.provider.core.font

/**
 * A font that the platform offers to the apps (GET /api/v1/pub/platform/fonts/app). Field names inferred.
 */
class FontEntity {
    var id: Long = 0
    var name: String? = null
    var url: String? = null
    var md5: String? = null
}
