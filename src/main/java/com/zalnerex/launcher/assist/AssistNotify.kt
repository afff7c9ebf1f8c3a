package com.zalnerex.launcher.assist

/**
 * A notice to the assist service: the assist it concerns and what to do with it ("ENTRY" to join, "QUIT" to
 * leave).
 */
class AssistNotify {
    var assistId: String? = null
    var operate: String? = null
}
