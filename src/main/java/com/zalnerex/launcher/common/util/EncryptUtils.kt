package com.zalnerex.launcher.common.util

/**
 * Decrypts values that the platform sends encrypted, such as the device-management licence key. The cipher of the
 * platform is not known here: every value is refused (null), so no licence key is ever produced.
 */
object EncryptUtils {
    @JvmStatic
    fun decrypt(value: String?): String? {
        return null
    }
}
