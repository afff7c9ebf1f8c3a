/*
 * Persists a signature status as the enum constant's name in signature.ini under the app's files
 * directory, and reads it back to answer entry checks. A missing file or unreadable content reads
 * as NO_STATUS. map and isOnlineCanEnter work from two integer flags without touching the file.
 */
package com.zalnerex.launcher.user.signature

import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.launcher.common.base.BaseApplication
import java.io.File
import java.io.FileReader
import java.io.FileWriter

class SignatureDataUtil {

    companion object {
        @JvmStatic
        fun isNotSignature(): Boolean = SignatureStatus.NOT_SIGNATURE == getSignatureStatus()

        /**
         * The path is built once, when the companion is first used, from the application context's
         * files directory.
         */
        val SIGNATURE_PATH = "${BaseApplication.mContext.filesDir.absolutePath}/signature.ini"

        @JvmStatic
        fun getSignatureStatus(): SignatureStatus {
            val file = File(SIGNATURE_PATH)
            if (!file.exists()) {
                return SignatureStatus.NO_STATUS
            }
            val fileReader = FileReader(file)
            val content = fileReader.readText()
            LogUtils.d("Log[Lc] ", "读取签收状态：$content")
            fileReader.close()
            // valueOf needs an exact constant name, as written by setSignatureStatus. Any other
            // text, even with extra whitespace, falls back to NO_STATUS.
            return try {
                SignatureStatus.valueOf(content)
            } catch (e: Exception) {
                LogUtils.d("Log[Lc] ", "读取签收状态失败")
                SignatureStatus.NO_STATUS
            }
        }

        @JvmStatic
        fun setSignatureStatus(status: SignatureStatus) {
            val file = File(SIGNATURE_PATH)
            if (!file.exists()) {
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs()
                }
                file.createNewFile()
            }
            // Passing append=false overwrites the file, so it only ever holds the latest name.
            val fileWriter = FileWriter(file, false)
            fileWriter.write(status.name)
            fileWriter.close()
            LogUtils.d("Log[Lc] ", "写签收状态成功，状态是：${status.name}")
        }

        @JvmStatic
        fun isLocalSignatureFinished(): Boolean = SignatureStatus.FINISH_SIGNATURE == getSignatureStatus()

        @JvmStatic
        fun isOfflineCanEnter(): Boolean = when (getSignatureStatus()) {
            SignatureStatus.NO_STATUS, SignatureStatus.NOT_SIGNATURE -> false
            else -> true
        }

        @JvmStatic
        fun map(deviceStatus: Int, signInStatus: Int): SignatureStatus {
            return when {
                // deviceStatus 1 wins regardless of signInStatus. For example, (0,0) gives
                // NEEDLESS_SIGNATURE, (0,1) gives NOT_SIGNATURE, and (0,2) or (2,0) give
                // NO_STATUS.
                1 == deviceStatus -> SignatureStatus.FINISH_SIGNATURE
                0 == deviceStatus && 0 == signInStatus -> SignatureStatus.NEEDLESS_SIGNATURE
                0 == deviceStatus && 1 == signInStatus -> SignatureStatus.NOT_SIGNATURE
                else -> SignatureStatus.NO_STATUS
            }
        }

        @JvmStatic
        fun isOnlineCanEnter(deviceStatus: Int, signInStatus: Int): Boolean {
            // Returns true exactly when map would return FINISH_SIGNATURE or NEEDLESS_SIGNATURE.
            return 1 == deviceStatus || (0 == deviceStatus && 0 == signInStatus)
        }
    }


    /**
     * Stored files hold constant names, so renaming a constant makes previously written files read
     * as NO_STATUS.
     */
    enum class SignatureStatus(status: Int) {
        /**
         * 无签收状态
         */
        NO_STATUS(1),
        /**
         * 未签收
         */
        NOT_SIGNATURE(2),
        /**
         * 不需要签收
         */
        NEEDLESS_SIGNATURE(3),
        /**
         * 完成签收
         */
        FINISH_SIGNATURE(4)
    }
}
