package com.zalnerex.launcher.library.advert

/**
 * The survey check (GET /api/v1/admin/platform/checkSurvey): how many surveys wait for the user and the page
 * that shows them.
 */
class AdvertEntity {
    var total: Int = 0
    var url: String? = null
}
