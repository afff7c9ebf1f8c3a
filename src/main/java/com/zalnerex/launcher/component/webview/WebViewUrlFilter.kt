/*
 * Decides whether a URL may open in the WebView by matching it against a set of host regexes. The
 * constructor seeds fixed hosts, and initBaseUrl adds the domain of a base URL. matchUrl then
 * tests a URL against every stored pattern. The set only grows, so earlier base domains stay
 * allowed.
 */
package com.zalnerex.launcher.component.webview

import android.text.TextUtils

import com.zalnerex.launcher.common.util.regular.RegularProcessor
import com.zalnerex.launcher.component.MyLog
import com.zaze.utils.ZStringUtil

import java.util.regex.Pattern

class WebViewUrlFilter {
    /**
     * 允许在 webview 中打开的 url 正则
     */
    private val whiteUrlSet = HashSet<String>()
    private val URL_FORMAT = "http[s]?://%s(:[\\d]+)?(/.*)?"

    init {

        whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, "192\\.168\\.5\\.5"))
        whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, "192\\.168\\.5\\.51"))
        whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, "\\w*\\.alpha\\.example"))
        whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, "\\w*\\.beta\\.example"))
        whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, "\\w*\\.staging\\.gamma\\.example"))
        whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, "\\w*\\.gamma\\.example"))
    }

    fun initBaseUrl(url: String?) {
        if (url == null) {
            return
        }
        val domain = RegularProcessor.matchUrl(url).getDomain()
        if (!TextUtils.isEmpty(domain)) {
            // Pattern.quote makes the extracted domain match literally, so its dots are not
            // treated as wildcards.
            whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, Pattern.quote(domain)))
        }
    }

    fun matchUrl(url: String?): Boolean {
        MyLog.d("WebViewUrlFilter", "匹配 web url : $url")
        // A null or empty URL is always rejected.
        if (TextUtils.isEmpty(url) || whiteUrlSet.isEmpty()) {
            return false
        }
        var match = false
        // Stops at the first matching pattern. Each pattern is compiled again on every call, and
        // the set's iteration order is unspecified.
        for (reg in whiteUrlSet) {
            if (!match) {
                val pattern = Pattern.compile(reg)
                val m = pattern.matcher(url)
                match = m.matches()
            } else {
                break
            }
        }
        if (match) {
            MyLog.d("WebViewUrlFilter", "url匹配")
        } else {
            MyLog.d("WebViewUrlFilter", "url不匹配")
        }
        return match
    }
}
