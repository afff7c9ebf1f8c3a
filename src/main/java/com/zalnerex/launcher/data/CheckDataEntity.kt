package com.zalnerex.launcher.data

/**
 * The answer of the check after login (GET /api/v1/platform/users/{uid}/check), as far as home reads it: the
 * device-management licences and the remote-assist configuration. The app security configuration in the same
 * answer is read by AppModel.parseAppConfig.
 */
class CheckDataEntity {
    var sdkLicenses: List<SdkLicense>? = null
    var assist: Any? = null

    class SdkLicense {
        var id: Long = 0
        /** 0: the paid device-management licence. */
        var type: Int = 0
        /** The encrypted licence key. */
        var key: String? = null
        /** 0: not yet reported as activated. */
        var status: Int = 0
    }
}
