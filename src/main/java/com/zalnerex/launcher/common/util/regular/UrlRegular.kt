/*
 * Matches a whole string of the form optional http or https scheme, then a host made of letters,
 * digits and _.*-, then an optional port and an optional path. It exposes the host as the domain.
 */
package com.zalnerex.launcher.common.util.regular

import java.util.regex.Matcher
import java.util.regex.Pattern

class UrlRegular(url: String) {
    private val matcher: Matcher = URL_PATTER.matcher(url)

    val isMatched: Boolean
        get() = matcher.matches() && matcher.groupCount() > 2 && !isEmpty(matcher.group(2))

    fun getDomain(): String {
        return if (matcher.matches() && matcher.groupCount() > 2) {
            matcher.group(2)
        } else ""
    }

    private fun isEmpty(str: CharSequence?): Boolean {
        return str == null || str.isEmpty()
    }

    private companion object {
        // 获取域名或IP  https://wap.baidu.com/
        private val URL_PATTER = Pattern.compile("(http[s]?://)?([a-z0-9A-Z_.*-]+)(:\\d+)?((?=(/)).*)?")
    }
}
