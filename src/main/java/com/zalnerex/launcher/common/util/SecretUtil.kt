/*
 * Builds short strings: letter labels, random alphanumerics, and hour-based tokens cut from an MD5
 * of the Base64-encoded date text. The match methods compare a token against the current
 * createDevToken result, so a token only matches within the hour it was made.
 */
package com.zalnerex.launcher.common.util

import android.util.Base64
import com.zaze.utils.EncryptionUtil
import com.zaze.utils.ZStringUtil
import com.zaze.utils.date.DateUtil
import java.util.Date
import java.util.Random

/**
 * 工具相关
 */
object SecretUtil {

    /**
     * 转化为字母
     */
    @JvmStatic
    fun getAOffsetStr(index: Int, add: String = ""): String {
        // Offsets from 'A' with no bound check, so 0 gives "A" and 2 with add "x" gives "Cx".
        return ('A'.toInt() + index).toChar().toString() + add
    }

    @JvmStatic
    fun createRandomText(length: Int): String {
        // Draws from 62 characters, and a length of 0 or less returns an empty string.
        val chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()
        val random = Random()
        var text = ""
        for (i in 0 until length) {
            text += chars[random.nextInt(chars.size)]
        }
        return text
    }

    /**
     * 获取精简token
     * 每天 12 - 24 点 一个token, 否则另一个token
     */
    @JvmStatic
    fun createDevToken(): String {
        val date = Date()
        val year = DateUtil.getYear(date)
        val month = DateUtil.getMonth(date)
        val day = DateUtil.getDay(date)
        val hour = DateUtil.getHour(date)
        val text = ZStringUtil.format("SECRET_PLACEHOLDER_%d_%d_%d_%d", year, month.number, day, hour)
        val md5 = EncryptionUtil.getMD5(Base64.encode(text.toByteArray(Charsets.UTF_8), Base64.DEFAULT))
        return md5.run {
            // Hours 12 and later use characters 16 to 32, and earlier hours use 0 to 16, so hour
            // 15 takes the second half and hour 9 the first. Both cuts assume the digest string
            // has at least 32 characters.
            if (12 <= hour && 24 >= hour) {
                substring(16, 32)
            } else {
                substring(0, 16)
            }
        }
    }

    @JvmStatic
    fun createDevTokenV1(): String {
        val date = Date()
        val year = DateUtil.getYear(date)
        val month = DateUtil.getMonth(date)
        val day = DateUtil.getDay(date)
        val hour = DateUtil.getHour(date)
        val text = ZStringUtil.format("SECRET_PLACEHOLDER_V1_%d_%d_%d_%d", year, month.number, day, hour)
        val md5 = EncryptionUtil.getMD5(Base64.encode(text.toByteArray(Charsets.UTF_8), Base64.DEFAULT))
        return md5.run {
            // The halves are the reverse of createDevToken for the same hour.
            if (12 <= hour && 24 >= hour) {
                substring(0, 16)
            } else {
                substring(16, 32)
            }
        }
    }

    fun matchDeveloper(token: String): Boolean {
        return createDevToken() == token
    }

    fun matchQRScan(token: String): Boolean {
        // Accepts exactly the first 8 characters of the current token.
        return token.length == 8 && createDevToken().startsWith(token)
    }
}
