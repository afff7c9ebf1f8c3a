/*
 * Carries the account and a PasswordCheckUtil failure reason to whoever catches it, and sets no
 * message.
 */
package com.zalnerex.launcher.user.login

import com.zalnerex.launcher.common.data.entity.TempAccount

class ForceModifyPasswordException(
    val account: TempAccount,
    val resson: PasswordCheckUtil.PasswordFailReason
) : Exception()
