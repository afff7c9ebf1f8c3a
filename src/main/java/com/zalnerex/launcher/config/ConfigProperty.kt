package com.zalnerex.launcher.config

import com.zalnerex.launcher.common.config.Permission

/**
 * One permission bit shown on the config screen; it starts checked when the stored permission has the bit.
 */
class ConfigProperty(val propertyId: Long, val propertyName: String) {
    var isEnable: Boolean = Permission.checkPermission(propertyId)
}
