package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.common.http.LResponse
import com.zalnerex.launcher.router.anno.Model
import com.zalnerex.provider.core.font.FontEntity
import com.zaze.utils.ZCallback
import io.reactivex.Observable

/**
 * The platform's basic services: the check after login, server time, push client, survey, licence, fonts and
 * the user notice.
 */
@Model(path = "/common/data/SystemModelImpl")
interface SystemModel {

    fun requestAfterLogin(callback: ZCallback<String>?, configVersion: Long)

    fun requestServerTimestamp(): Observable<LResponse>

    fun registerClient(clientId: String)

    fun requestCheckSurvey(callback: ZCallback<String>)

    fun activeLicense(allocationId: Long, callback: ZCallback<String>?)

    /**
     * The fonts offered to the apps; an empty list when the answer carries none.
     */
    fun reqFontConfig(): Observable<List<FontEntity>>

    /**
     * The school's user notice: its version and text.
     */
    fun reqUserNotice(schoolId: Long): Observable<Map.Entry<Long, String>>
}
