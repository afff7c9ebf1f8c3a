package com.zalnerex.launcher.common.util.regular

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Matches an IPv4 address, optionally with a scheme, a port and a path, e.g. http://10.1.2.3:8080/a.
 */
class IpRegular(ip: String) {
    private val matcher: Matcher = IP_PATTERN.matcher(ip)

    val isMatched: Boolean
        get() = matcher.matches()

    /**
     * The address part, or "" when not matched.
     */
    fun getIp(): String {
        return if (matcher.matches()) matcher.group(2) else ""
    }

    private companion object {
        private const val OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)"
        private val IP_PATTERN = Pattern.compile(
                "(http[s]?://)?($OCTET\\.$OCTET\\.$OCTET\\.$OCTET)(:\\d+)?((?=(/)).*)?")
    }
}
