package com.zalnerex.launcher.user.signature

/**
 * One accessory of the device as getAccessory lists it (inferred: name and count).
 */
data class FittingsInfo(var name: String? = null, var count: Int = 0)
