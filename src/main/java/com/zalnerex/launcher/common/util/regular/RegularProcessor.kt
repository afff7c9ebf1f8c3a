package com.zalnerex.launcher.common.util.regular

/**
 * Entry point for the url / ip patterns used by the domain firewall.
 */
object RegularProcessor {

    /**
     * Parses [url] as a url or bare host; UrlRegular.domain holds the host part.
     */
    @JvmStatic
    fun matchUrl(url: String): UrlRegular {
        return UrlRegular(url)
    }

    /**
     * Parses [ip] as an IPv4 address (with optional scheme, port and path).
     */
    @JvmStatic
    fun matchIp(ip: String): IpRegular {
        return IpRegular(ip)
    }
}
